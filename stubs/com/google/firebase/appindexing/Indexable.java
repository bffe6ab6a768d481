// Stand-in for Firebase App Indexing (Indexable and its Builder): takes the fields an app sets on an indexed item; no index host reads them here.
package com.google.firebase.appindexing;

public interface Indexable {

    class Builder {

        /**
         * The value is dropped, and build returns an Indexable that keeps none of these fields.
         */
        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(String url) {
            return this;
        }

        public Builder setImage(String image) {
            return this;
        }

        public Builder setDescription(String description) {
            return this;
        }

        public Builder setText(String text) {
            return this;
        }

        public Indexable build() {
            return new Indexable() {
            };
        }
    }
}
