// Stand-in for Firebase App Indexing (Indexable and its Builder): holds the fields an app sets on an indexed item.
package com.google.firebase.appindexing;

import java.util.LinkedHashMap;
import java.util.Map;

public interface Indexable {

    class Builder {
        private final Map<String, String> values = new LinkedHashMap<>();

        public Builder() {
            this("Thing");
        }

        public Builder(String type) {
            values.put("type", type);
        }

        public Builder setName(String name) {
            values.put("name", name);
            return this;
        }

        public Builder setUrl(String url) {
            values.put("url", url);
            return this;
        }

        public Builder setImage(String image) {
            values.put("image", image);
            return this;
        }

        public Builder setDescription(String description) {
            values.put("description", description);
            return this;
        }

        public Builder setText(String text) {
            values.put("text", text);
            return this;
        }

        public Indexable build() {
            final Map<String, String> built = new LinkedHashMap<>(values);
            return new Indexable() {
                @Override
                public String toString() {
                    return built.toString();
                }
            };
        }
    }
}
