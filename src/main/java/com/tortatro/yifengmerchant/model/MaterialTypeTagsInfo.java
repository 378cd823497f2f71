/*
 * Serializable map from a string key to a named group of AttributeInfo items. The nested class
 * pairs each group name with its list.
 */
package com.tortatro.yifengmerchant.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class MaterialTypeTagsInfo implements Serializable {
    /**
     * Begins empty, so a fresh instance hands out an empty map rather than null. setmTypeList can
     * still replace it with any map, null included.
     */
    HashMap<String, TagAttributeInfo> mTypeList = new HashMap<String, TagAttributeInfo>();

    public HashMap<String, TagAttributeInfo> getmTypeList() {
        return mTypeList;
    }


    public void setmTypeList(HashMap<String, TagAttributeInfo> mTypeList) {
        this.mTypeList = mTypeList;
    }


    public static class TagAttributeInfo implements Serializable {
        private String name;
        private List<AttributeInfo> mTypeList;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<AttributeInfo> getmTypeList() {
            return mTypeList;
        }

        public void setmTypeList(List<AttributeInfo> mTypeList) {
            this.mTypeList = mTypeList;
        }
    }

}
