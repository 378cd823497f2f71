/*
 * Models a paged reply as three nested classes: StatusEntity holds a status string and a result,
 * ResultEntity holds the paging values and a list of request rows, and RequestsEntity is one row.
 * Each class only stores and returns its fields through setters and getters, with no checks or
 * conversion. A field that was never set reads as null, or as 0 for the two int fields. Field
 * names line up with the keys in the sample payload shown in the field comments, so a name-based
 * mapper can fill the whole tree.
 */
package com.tortatro.yifengmerchant.entity;

import java.util.List;

public class StatusEntity {

    /**
     * status :
     * result : {"total":"","pageSize":0,"fromIndex":0,"requests":[{"requestId":"","offerId":"","imageURL":"","crtTime":"","owner":"","l1TypeId":"","l2TypeId":"","l3TypeId":"","l1Type":"","l2Type":"","l3Type":""}]}
     */

    private String status;
    /**
     * Null until setResult is called, so callers must check it before reading any paging data or
     * rows.
     */
    private ResultEntity result;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public String getStatus() {
        return status;
    }

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        /**
         * total :
         * pageSize : 0
         * fromIndex : 0
         * requests : [{"requestId":"","offerId":"","imageURL":"","crtTime":"","owner":"","l1TypeId":"","l2TypeId":"","l3TypeId":"","l1Type":"","l2Type":"","l3Type":""}]
         */

        private String total;
        /**
         * total is text while pageSize and fromIndex are ints, so comparing the total with the
         * paging values means parsing it first; a key that never gets set leaves the ints at 0.
         */
        private int pageSize;
        private int fromIndex;
        private List<RequestsEntity> requests;

        public void setTotal(String total) {
            this.total = total;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setFromIndex(int fromIndex) {
            this.fromIndex = fromIndex;
        }

        /**
         * Stores the caller's list reference itself, and getRequests hands back that same
         * reference, so changes made through either side show in the entity.
         */
        public void setRequests(List<RequestsEntity> requests) {
            this.requests = requests;
        }

        public String getTotal() {
            return total;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getFromIndex() {
            return fromIndex;
        }

        public List<RequestsEntity> getRequests() {
            return requests;
        }

        /**
         * One request row; all eleven fields are strings, including crtTime, which is kept exactly
         * as given and never parsed into a date.
         */
        public static class RequestsEntity {
            /**
             * requestId :
             * offerId :
             * imageURL :
             * crtTime :
             * owner :
             * l1TypeId :
             * l2TypeId :
             * l3TypeId :
             * l1Type :
             * l2Type :
             * l3Type :
             */

            private String requestId;
            private String offerId;
            private String imageURL;
            private String crtTime;
            private String owner;
            /**
             * Each of the l1, l2 and l3 levels comes as an id field plus a matching text field;
             * they are set independently and nothing here keeps each pair consistent.
             */
            private String l1TypeId;
            private String l2TypeId;
            private String l3TypeId;
            private String l1Type;
            private String l2Type;
            private String l3Type;

            public void setRequestId(String requestId) {
                this.requestId = requestId;
            }

            public void setOfferId(String offerId) {
                this.offerId = offerId;
            }

            public void setImageURL(String imageURL) {
                this.imageURL = imageURL;
            }

            public void setCrtTime(String crtTime) {
                this.crtTime = crtTime;
            }

            public void setOwner(String owner) {
                this.owner = owner;
            }

            public void setL1TypeId(String l1TypeId) {
                this.l1TypeId = l1TypeId;
            }

            public void setL2TypeId(String l2TypeId) {
                this.l2TypeId = l2TypeId;
            }

            public void setL3TypeId(String l3TypeId) {
                this.l3TypeId = l3TypeId;
            }

            public void setL1Type(String l1Type) {
                this.l1Type = l1Type;
            }

            public void setL2Type(String l2Type) {
                this.l2Type = l2Type;
            }

            public void setL3Type(String l3Type) {
                this.l3Type = l3Type;
            }

            public String getRequestId() {
                return requestId;
            }

            public String getOfferId() {
                return offerId;
            }

            public String getImageURL() {
                return imageURL;
            }

            public String getCrtTime() {
                return crtTime;
            }

            public String getOwner() {
                return owner;
            }

            public String getL1TypeId() {
                return l1TypeId;
            }

            public String getL2TypeId() {
                return l2TypeId;
            }

            public String getL3TypeId() {
                return l3TypeId;
            }

            public String getL1Type() {
                return l1Type;
            }

            public String getL2Type() {
                return l2Type;
            }

            public String getL3Type() {
                return l3Type;
            }
        }
    }
}
