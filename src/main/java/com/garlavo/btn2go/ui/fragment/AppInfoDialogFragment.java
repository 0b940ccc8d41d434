/*
 * Shows a dialog that lists device and app details as name/value rows, with a footer that holds a
 * logo and a send button. The rows come from DeviceInfo, which holds one shared instance.
 * DeviceInfo.create must run before the dialog's view is set up, because getInstance throws
 * otherwise. DeviceInfo gathers every value once in its constructor, in a fixed order, into a list
 * that InfoAdapter and the e-mail body both read. setupViews wires the footer: the logo listener
 * gets this fragment, and the send listener gets the configured e-mail settings plus a text body
 * built from the same rows.
 */
package com.garlavo.btn2go.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.ui.activity.SimpleBrowerActivity;
import com.garlavo.engine.application.manager.AppConfig;
import com.urbanairship.UAirship;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class AppInfoDialogFragment extends BTNBaseDialogFragment
{
    private static final String TAG = AppInfoDialogFragment.class.getSimpleName();

    /**
     * Stores the title under the "title" argument key, where onCreateDialog and setupViews read it
     * back. The fragment should come from this method, because the bare constructor leaves
     * getArguments() null.
     */
    public static AppInfoDialogFragment newInstance(String title)
    {
        AppInfoDialogFragment dialogFragment = new AppInfoDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        String title = getArguments().getString("title");
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title is set on the Dialog window here and again, in setupViews, on the layout's own
        // title view.
        dialog.setTitle(title);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_appinfo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag)
    {
        super.show(fragmentManager, tag);
    }

    private void setupViews(View view)
    {
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        TextView titleTextView = (TextView) view.findViewById(R.id.app_info_title);
        Button sendBtn;
        // The footer is inflated against the list so its layout params fit a ListView row.
        // attachToRoot is false because addFooterView does the attaching.
        View footer = getActivity().getLayoutInflater().inflate(R.layout.comp_appinfo_list_footer, listView, false);
        ImageView logoView = (ImageView) footer.findViewById(R.id.app_info_garlavo_logo);
        sendBtn = (Button) footer.findViewById(R.id.app_info_send_btn);
        // Passing false for isSelectable keeps the footer from being clicked or highlighted as a
        // list item. The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(footer, null, false);

        InfoAdapter adapter = new InfoAdapter();
        listView.setAdapter(adapter);

        titleTextView.setText(getArguments().getString("title"));
        logoView.setOnClickListener(new LogoClickListener(this));

        // All three e-mail settings are read from the "nl.app.info" config section and handed
        // as-is to the send listener; the recipient becomes a one-element array.
        String enable = AppConfig.ShareUrlBuilder.getValue("nl.app.info", "email.enable");
        String to = AppConfig.ShareUrlBuilder.getValue("nl.app.info", "email.to");
        String sub = AppConfig.ShareUrlBuilder.getValue("nl.app.info", "email.subject");
        String[] toArr = {to};

        // Builds one line per row in the same order as the list, e.g. "Build Number: 42\r\n". A
        // null value is appended as the text "null" by string concatenation. The body is built
        // once here, so it reflects DeviceInfo as it stood when the view was set up.
        StringBuffer body = new StringBuffer();
        ArrayList<DeviceInfo.InfoItem> items = DeviceInfo.getInstance().getItems();
        for (int i = 0; i < items.size(); i++)
        {
            DeviceInfo.InfoItem item = items.get(i);
            body.append(item.getName() + ": " + item.getValue() + "\r\n");
        }

        sendBtn.setOnClickListener(new SendEmailClickListener(this, enable, sub, body, toArr));
    }

    /**
     * Starts SimpleBrowerActivity with the URL and title as intent extras. It needs an attached
     * activity because it calls getActivity().
     */
    void openBrowser(String url, String title)
    {
        Intent intent = new Intent(getActivity(), SimpleBrowerActivity.class);
        intent.putExtra("com.garlavo.btn.intent.extra.EXTRA_BROWER_URL", url);
        intent.putExtra("com.garlavo.btn.intent.extra.EXTRA_BROWER_TITLE", title);
        startActivity(intent);
    }

    /**
     * Display-only adapter over the DeviceInfo rows. It keeps the list reference taken at
     * construction, so if DeviceInfo.create runs again later, this adapter still shows the
     * previous instance's list.
     */
    private class InfoAdapter extends BaseAdapter
    {
        private final LayoutInflater inflater;
        private final ArrayList<DeviceInfo.InfoItem> items;

        public InfoAdapter()
        {
            inflater = LayoutInflater.from(getActivity());
            this.items = DeviceInfo.getInstance().getItems();
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return getInfoItem(position);
        }

        public DeviceInfo.InfoItem getInfoItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Both enabled checks return false, so no row responds to taps or shows a selection
         * highlight.
         */
        @Override
        public boolean areAllItemsEnabled()
        {
            return false;
        }

        @Override
        public boolean isEnabled(int position)
        {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ItemViewHolder viewHolder;

            // Row recycling: a new row is inflated once and its two text views are cached in its
            // tag. A recycled row reuses the cached holder instead of searching the view tree
            // again.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.comp_appinfo_item, parent, false);
                viewHolder = new ItemViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else
            {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }

            DeviceInfo.InfoItem item = getInfoItem(position);
            viewHolder.nameView.setText(item.getName());
            viewHolder.valueView.setText(item.getValue());

            return convertView;
        }

        private class ItemViewHolder
        {
            private TextView nameView;
            private TextView valueView;

            public ItemViewHolder(View view)
            {
                this.nameView = (TextView) view.findViewById(R.id.name);
                this.valueView = (TextView) view.findViewById(R.id.value);
            }
        }
    }

    /**
     * Shared holder for the collected rows. Each call to create replaces the instance with a
     * freshly built one. getInstance returns the latest instance and throws NullPointerException
     * before the first create.
     */
    public static class DeviceInfo
    {
        public static DeviceInfo create(Context context)
        {
            instance = new DeviceInfo(context);
            return instance;
        }

        public static DeviceInfo getInstance()
        {
            if (instance == null)
            {
                throw new NullPointerException("call create instance first!");
            }

            return instance;
        }

        private static DeviceInfo instance;

        /**
         * Rows in insertion order, which is both the display order and the e-mail order.
         */
        private final ArrayList<InfoItem> items;
        /**
         * Maps each row name to its position in items; a repeated name would point to its latest
         * position.
         */
        private final HashMap<String, Integer> indexes;

        /**
         * Collects every value synchronously on the calling thread, including system service
         * lookups and the last known location. Only the package lookup and getSerialNumber catch
         * exceptions; a failure in the network operator, location or provider lookups propagates
         * out of create.
         */
        private DeviceInfo(Context context)
        {
            items = new ArrayList<InfoItem>();
            indexes = new HashMap<String, Integer>();

            // App Version && Build Number
            PackageManager pm = context.getPackageManager();
            PackageInfo pi;
            try
            {
                pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                addItem("App Version", pi.versionName);
                addItem("Build Number", String.valueOf(pi.versionCode));
            } catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }

            // Player version
            addItem("playerVersion", "5.1221(6.0115.1)");

            // Serial Number
            addItem("Serial Number", getSerialNumber(context));

            // 硬件型号
            addItem("Hardware Mode", Build.MODEL);

            // 生产厂商
            addItem("Manufacturer", Build.MANUFACTURER);

            // 系统信息
            addItem("System Info", "android_" + Build.VERSION.RELEASE);

            // 运营商
            addItem("Carrier", Build.BRAND);

            // 网络运营商
            addItem("Network Operator", getNetworkOperator(context));

            // 定位
            addItem("Location", getLocation(context));

            // Ip Adress
            addItem("IP Adress", "");

            //Device Token
            String deviceToken = UAirship.shared().getPushManager().getChannelId();
            // TextUtils.isEmpty treats both null and "" as missing, so either case yields
            // "Unavailable" and "OFF".
            if (TextUtils.isEmpty(deviceToken))
            {
                addItem("Device Token", "Unavailable");
                addItem("Notification", "OFF");
            } else
            {
                addItem("Device Token", deviceToken);
                addItem("Notification", "ON");
            }

            // Location Service
            int locationProviderStatus = getLocationProviderStatus(context);
            // Only status 0 counts as on; a device with just the passive provider enabled (status
            // 1) is reported as "false".
            boolean locationService = locationProviderStatus == 0;
            addItem("Location Service", locationService ? "true" : "false");
        }

        /**
         * Returns the live list itself, not a copy, so the adapter and the e-mail body share the
         * same rows.
         */
        public synchronized ArrayList<InfoItem> getItems()
        {
            return items;
        }

        /**
         * 获取硬件序列号
         */
        @SuppressLint("NewApi")
        private String getSerialNumber(Context ctx) {
            String serial;
            try {
                try {
                    final Pattern SERIAL_PATTERN = Pattern.compile("\\d+");
                    final Pattern SERIAL_PATTERN_IGNORE = Pattern.compile("[0]+");
                    TelephonyManager tm = (TelephonyManager) ctx
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        // a device id made only of zeros is skipped
                        serial = tm.getDeviceId();
                        // Pattern.matches requires the whole string to match. So "123456" passes
                        // the digit check, while "12AB34" fails it and falls through to the
                        // subscriber id.
                        if (!TextUtils.isEmpty(serial)
                                && Pattern.matches(SERIAL_PATTERN.pattern(), serial)
                                && !Pattern.matches(SERIAL_PATTERN_IGNORE.pattern(),
                                serial)) {
                            return serial;
                        }
                        serial = tm.getSubscriberId();
                        if (!TextUtils.isEmpty(serial)) {
                            return serial;
                        }
                    }
                } catch (Exception e) {
                }
                try {
                    // API level >= 9
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        serial = android.os.Build.SERIAL;
                    }
                    // API level < 9
                    else {
                        String SERIAL_PROP = "ro.serialno";

                        // The default "unknown" is passed to SystemProperties.get. A missing
                        // property therefore yields "unknown", which is non-empty and ends the
                        // search here.
                        serial = "unknown";
                        final Class<?> props = Class
                                .forName("android.os.SystemProperties");
                        final Method get = props.getMethod("get", String.class,
                                String.class);
                        // The Class object is passed as the receiver; because get is static,
                        // invoke ignores the receiver.
                        serial = (String) get.invoke(props, SERIAL_PROP, serial);
                    }
                    if (!TextUtils.isEmpty(serial)) {
                        return serial;
                    }
                } catch (Exception e) {
                }
                WifiManager wifi;
                try {
                    wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
                    if (wifi != null) {
                        serial = wifi.getConnectionInfo().getMacAddress();
                        if (!TextUtils.isEmpty(serial)) {
                            return serial;
                        }
                    }
                } catch (Exception e) {
                }
                try {
                    serial = Settings.Secure.getString(ctx.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    if (!TextUtils.isEmpty(serial)) {
                        return serial;
                    }
                } catch (Exception e) {
                }
            } catch (Exception e) {
            }
            // Reached only when every source was empty or threw, so the Serial Number row then
            // holds null.
            return null;
        }

        /**
         * 运营商信息
         */
        private String getNetworkOperator(Context context)
        {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service gives an empty row rather than null.
            return telephonyManager != null ? telephonyManager.getNetworkOperatorName() : "";
        }

        /**
         * 定位
         */
        private String getLocation(Context context)
        {
            // Stays null when neither provider has a cached fix, so the Location row then holds
            // null.
            String locationInfo = null;
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Reads cached fixes only, without requesting a new one. The network provider is
            // consulted only when GPS has no cached fix.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null)
            {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            if (location != null)
            {
                String latitude = String.valueOf(location.getLatitude());
                String longitude = String.valueOf(location.getLongitude());
                int i1 = latitude.indexOf(".");
                int i2 = longitude.indexOf(".");

                // Cuts a coordinate to the decimal point plus four digits, without rounding.
                // Example: for latitude "52.3702157" the point is at index 2 and the length 10
                // exceeds 7, so it becomes "52.3702"; shorter strings are kept unchanged.
                if (i1 > -1 && latitude.length() > i1 + 5) latitude = latitude.substring(0, i1 + 5);
                if (i1 > -1 && longitude.length() > i2 + 5) longitude = longitude.substring(0, i2 + 5);

                locationInfo = latitude + ", " + longitude;
            }
            return locationInfo;
        }

        // 0: a real provider is enabled, 1: only the passive provider, 2: none
        private int getLocationProviderStatus(Context context)
        {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists only enabled providers. Traced: ["passive"] gives 1,
            // ["gps", "passive"] gives 0, and an empty or null list gives 2.
            List<String> providers = locationManager.getProviders(true);
            if (providers != null)
            {
                int size = providers.size();
                if (size > 0)
                    return size == 1 && providers.contains(LocationManager.PASSIVE_PROVIDER) ? 1 : 0;
            }

            return 2;
        }

        private void addItem(String name, String value)
        {
            // The index is read before the add, so it equals the new row's position.
            int index = items.size();
            items.add(new InfoItem(name, value));
            indexes.put(name, index);
        }

        /**
         * Name/value pair for one row, with no setters. The value can be null, e.g. when no serial
         * or location was found.
         */
        public static class InfoItem
        {
            private String name;
            private String value;

            public InfoItem(String name, String value)
            {
                this.name = name;
                this.value = value;
            }

            public String getName()
            {
                return name;
            }

            public String getValue()
            {
                return value;
            }
        }
    }
}
