package android.support.v7.media;

/**
 * Stand-in for the media route selector of the old support library's mediarouter-v7 (not
 * served): which kinds of media routes (cast devices) an app asks for. No route is ever found
 * here, so a selector only names its categories.
 */
public final class MediaRouteSelector {

    private final String controlCategory;

    private MediaRouteSelector(String controlCategory) {
        this.controlCategory = controlCategory;
    }

    public String getControlCategory() {
        return controlCategory;
    }

    public static final class Builder {
        private String controlCategory;

        public Builder addControlCategory(String category) {
            controlCategory = category;
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(controlCategory);
        }
    }
}
