/*
 * Defines the failure callback shared by the listener interfaces and the fixed set of error kinds
 * it reports, each carrying a readable description.
 */
package com.garlavo.android.adobepass.interfaces.listener.support;

public interface AdobeFailedSupporter extends AdobeListenerSupporter {

    interface DescriptionSupporter {
        String getDescription();

        void setDescription(String description);
    }

    enum AdobeError implements DescriptionSupporter {
        INIT_ERROR("AdobePass Initialization Error."),
        CONFIG_ERROR("AdobePass Configuration Error."),
        ADOBEPASS_INNER_ERROR("AdobePass Internal Error."),
        TOKENREQUEST_ERROR("AdobePass Generic Authorization Error."),
        NETWROK_CONNECTION_ERROR("AdobePass Network Connection Error."),
        OTHER_ERROR("There is currently no data available.");

        private String description;

        AdobeError(String description) {
            this.description = description;
        }

        /**
         * Enum constants are single shared instances, so a new description replaces the text for
         * every caller using that constant from then on.
         */
        @Override
        public void setDescription(String description) {
            this.description = description;
        }

        @Override
        public String getDescription() {
            return description;
        }
    }

    void onFailed(final AdobeError error);
}
