/*
 * Holds only the parts of the merchant's merchandise reply that are read: each material's name,
 * price and image URLs. Nothing here sets the fields, which have only getters, so their values
 * come from whatever fills the object from the reply. A field that is never filled stays null.
 */
package com.tortatro.yifengmerchant.entity;

import java.util.List;

/**
 * Desc:商家商品数据解析 (result.materials[].images[].url)
 */
public class MyMerchandiseEntity {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private List<MaterialsEntity> materials;

        public List<MaterialsEntity> getMaterials() {
            return materials;
        }

        public static class MaterialsEntity {
            private String name;
            private String price;
            private List<ImagesEntity> images;

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public List<ImagesEntity> getImages() {
                return images;
            }

            public static class ImagesEntity {
                private String url;

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
