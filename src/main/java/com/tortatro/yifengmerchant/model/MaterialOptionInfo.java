/*
 * Describes the attributes and tags a material type offers, as a tree. attributes holds one size
 * block with a title, a visibility flag and its dimensions. tags lists tag groups, each with its
 * own visibility, a multiple-choice flag and its options. Every class in the tree is Serializable,
 * so the whole template serializes together, and values are held as set with no check that keys
 * are unique.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;
import java.util.List;

/**
 * Template of a material type: the size attributes and the tag groups a material of that type
 * can carry.
 */
public class MaterialOptionInfo implements Serializable {

    /**
     * Both parts are null until set and are independent, so a template can have attributes without
     * tags or tags without attributes.
     */
    private AttributesEntity attributes;
    private List<TagEntity> tags;

    public AttributesEntity getAttributes() {
        return attributes;
    }

    public void setAttributes(AttributesEntity attributes) {
        this.attributes = attributes;
    }

    public List<TagEntity> getTags() {
        return tags;
    }

    public void setTags(List<TagEntity> tags) {
        this.tags = tags;
    }

    public static class AttributesEntity implements Serializable {
        private SizeEntity size;

        public SizeEntity getSize() {
            return size;
        }

        public void setSize(SizeEntity size) {
            this.size = size;
        }

        public static class SizeEntity implements Serializable {
            private String title;
            /**
             * visible defaults to false, so a size block built without setVisible reads as not
             * visible.
             */
            private boolean visible;
            private List<DimensionsEntity> dimensions;

            public void setTitle(String title) {
                this.title = title;
            }

            public boolean isVisible() {
                return visible;
            }

            public void setVisible(boolean visible) {
                this.visible = visible;
            }

            public List<DimensionsEntity> getDimensions() {
                return dimensions;
            }

            public void setDimensions(List<DimensionsEntity> dimensions) {
                this.dimensions = dimensions;
            }

            /**
             * One size dimension: key is "length", "width" or "height".
             */
            public static class DimensionsEntity implements Serializable {
                private String key;
                private String name;

                public String getKey() {
                    return key;
                }

                public void setKey(String key) {
                    this.key = key;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
    }

    public static class TagEntity implements Serializable {
        /**
         * key and title are separate strings, so groups can be told apart by key even when their
         * titles match.
         */
        private String key;
        private String title;
        private boolean visible;
        /**
         * multiple can be set but not read back through this class, while visible has a getter.
         */
        private boolean multiple;
        /**
         * Each option is a TagDataEntity, which adds a set-only code to the inherited id, name and
         * active fields.
         */
        private List<TagDataEntity> tagData;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public void setMultiple(boolean multiple) {
            this.multiple = multiple;
        }

        public List<TagDataEntity> getTagData() {
            return tagData;
        }

        public void setTagData(List<TagDataEntity> tagData) {
            this.tagData = tagData;
        }

        /**
         * One option of a tag group. It is a CommonEntity (id, name, active) because the option
         * grid of SimpleSelectPopoverActivity reads it as one.
         */
        public static class TagDataEntity extends MaterialInfo.CommonEntity {
            /**
             * code is set-only; equals is not overridden here or in CommonEntity, so two options
             * with the same code are still distinct objects.
             */
            private String code;

            public void setCode(String code) {
                this.code = code;
            }
        }
    }
}
