/*
 * Collects products from an XML reply: innerParse scans every event for product start tags at any
 * depth and hands each one to readProduct, which builds one NLSProduct from its child elements and
 * returns with the parser on that product's end tag. Products are appended to a list that starts
 * empty and is not cleared by innerParse, so parsing twice adds the second reply's products after
 * the first's.
 */
package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSProduct;
import com.garlavo.services.util.NLSUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NLSGetProductsResponse extends NLSResponse {

    private List<NLSProduct> products = new ArrayList<>();

    public List<NLSProduct> getProducts() {
        return products;
    }

    public void setProducts(List<NLSProduct> products) {
        this.products = products;
    }

    @Override
    protected void innerParse(String response) {
        ByteArrayInputStream in = null;
        try {
            in = new ByteArrayInputStream(response.getBytes("UTF-8"));
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(in, "UTF-8");

            parser.nextTag();
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (TextUtils.equals("product", name)) {
                            // A product is added only after readProduct returns, so an error
                            // inside one keeps the products already added and drops the partial
                            // one.
                            this.products.add(readProduct(parser));
                        } else {
                            parser.next();
                        }
                        break;

                    case XmlPullParser.END_TAG:
                    case XmlPullParser.TEXT:
                        parser.next();
                        break;

                }

                type = parser.getEventType();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            NLSUtil.closeQuietly(in);
        }
    }


    /**
     * Called with the parser on a product start tag; each known child's text goes to the matching
     * setter, whitespace text is skipped, and the first end tag reached at this level is the
     * product's own, which ends the loop.
     */
    private NLSProduct readProduct(XmlPullParser parser) throws IOException, XmlPullParserException {

        NLSProduct product = new NLSProduct();

        while (true) {
            // After nextText or the skip below, the parser sits on the child's end tag, so this
            // next() moves to the following sibling or to the product's end tag.
            if( parser.next() == XmlPullParser.END_TAG ){
                break;
            }
            if( parser.getEventType() != XmlPullParser.START_TAG ){
                continue;
            }
            String tag = parser.getName();
            if( TextUtils.equals(tag, "productType")){
                product.setProductType(parser.nextText());
            }else if( TextUtils.equals(tag, "sku")){
                product.setSku(parser.nextText());
            }else if( TextUtils.equals(tag, "id")){
                product.setId(parser.nextText());
            }else if( TextUtils.equals(tag, "name")){
                product.setName(parser.nextText());
            }else if( TextUtils.equals(tag, "description")){
                product.setDescription(parser.nextText());
            }else if( TextUtils.equals(tag, "price")){
                product.setPrice(parser.nextText());
            }else if( TextUtils.equals(tag, "currency")){
                product.setCurrency(parser.nextText());
            }else{
                // An unknown child is skipped whole, leaving the parser on its own end tag.
                int depth = 1;
                while (depth != 0) {
                    int event = parser.next();
                    if (event == XmlPullParser.END_TAG) {
                        depth--;
                    } else if (event == XmlPullParser.START_TAG) {
                        depth++;
                    }
                }
            }

        }
        return product;
    }

}
