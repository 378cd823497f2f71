/*
 * Models a reply made of a status string and a list of config entries. Each entry carries its own
 * id, the l2 and l3 type ids, the l3 type text, and two lists of id-name pairs for style and
 * texture. Every class only stores and returns fields through setters and getters, with no
 * validation, so unset strings and lists read as null. Field names match the keys in the sample
 * payload given in the field comments, so a name-based mapper can fill the nested lists.
 */
package com.tortatro.yifengmerchant.entity;

import java.util.List;

public class TheMaincCategoryEntity {

    /**
     * status :
     * configs : [{"id":"","l2TypeId":"","l3TypeId":"","l3Type":"","style":[{"id":"","name":""}],"texture":[{"id":"","name":""}]}]
     */

    private String status;
    /**
     * Null when never set, so code iterating it must check for null as well as for an empty list.
     */
    private List<ConfigsEntity> configs;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setConfigs(List<ConfigsEntity> configs) {
        this.configs = configs;
    }

    public String getStatus() {
        return status;
    }

    public List<ConfigsEntity> getConfigs() {
        return configs;
    }

    public static class ConfigsEntity {
        /**
         * id :
         * l2TypeId :
         * l3TypeId :
         * l3Type :
         * style : [{"id":"","name":""}]
         * texture : [{"id":"","name":""}]
         */

        private String id;
        private String l2TypeId;
        private String l3TypeId;
        private String l3Type;
        /**
         * Both lists keep the reference passed to their setters and return it unchanged, so edits
         * made through a getter change the entity itself.
         */
        private List<StyleEntity> style;
        private List<TextureEntity> texture;

        public void setId(String id) {
            this.id = id;
        }

        public void setL2TypeId(String l2TypeId) {
            this.l2TypeId = l2TypeId;
        }

        public void setL3TypeId(String l3TypeId) {
            this.l3TypeId = l3TypeId;
        }

        public void setL3Type(String l3Type) {
            this.l3Type = l3Type;
        }

        public void setStyle(List<StyleEntity> style) {
            this.style = style;
        }

        public void setTexture(List<TextureEntity> texture) {
            this.texture = texture;
        }

        public String getId() {
            return id;
        }

        public String getL2TypeId() {
            return l2TypeId;
        }

        public String getL3TypeId() {
            return l3TypeId;
        }

        public String getL3Type() {
            return l3Type;
        }

        public List<StyleEntity> getStyle() {
            return style;
        }

        public List<TextureEntity> getTexture() {
            return texture;
        }

        /**
         * StyleEntity and TextureEntity have the same id and name shape but are separate types, so
         * a list of one cannot be assigned to the field of the other.
         */
        public static class StyleEntity {
            /**
             * id :
             * name :
             */

            private String id;
            private String name;

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public static class TextureEntity {
            /**
             * id :
             * name :
             */

            private String id;
            private String name;

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
