/*
 * Envelope with one detailed company record. CorDataBean holds the profile as read-only strings,
 * plus two nested objects that describe how the signed-in user relates to the company. The
 * favourite state is carried by whether collectVo is present, and the follow state by followVO's
 * status. Nothing in these classes fills in defaults, so every getter can return null for a field
 * the response leaves out.
 */
package com.syrarex.business.europebusiness.ui.bean;

/**
 * Company details for a signed-in user (api/company/companyInfo).
 */
public class CorBean extends BaseBean {
    /**
     * Null when the response carries no data.
     */
    private CorDataBean data;

    public CorDataBean getData() {
        return data;
    }

    public static class CorDataBean {
        private String id;
        /**
         * The sector ids sit beside sector1 and sector2 as separate fields; nothing here checks
         * that the two pairs agree.
         */
        private String sector1Id;
        private String sector2Id;
        private String sector1;
        private String sector2;
        private String type;
        private String logo;
        private String name;
        private String country;
        private String city;
        private String address;
        private String website;
        private String vatID;
        private String companyCategory;
        /**
         * headcount, sakesStaff, turnOver and establishedYear are strings, so any numeric use
         * needs parsing first and must cope with null or non-numeric text.
         */
        private String headcount;
        private String sakesStaff;
        private String turnOver;
        private String establishedYear;
        private String description;
        private String mainBusiness;
        /**
         * CollectVo has no fields, so only whether this reference is null carries meaning.
         */
        private CollectVo collectVo;
        /**
         * Null when the response has no follow data, so check it before calling getStatus().
         */
        private FollowVO followVO;

        public String getId() {
            return id;
        }

        public String getSector1Id() {
            return sector1Id;
        }

        public String getSector2Id() {
            return sector2Id;
        }

        public String getSector1() {
            return sector1;
        }

        public String getSector2() {
            return sector2;
        }

        public String getType() {
            return type;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getCountry() {
            return country;
        }

        public String getCity() {
            return city;
        }

        public String getAddress() {
            return address;
        }

        public String getWebsite() {
            return website;
        }

        public String getVatID() {
            return vatID;
        }

        public String getCompanyCategory() {
            return companyCategory;
        }

        public String getHeadcount() {
            return headcount;
        }

        public String getSakesStaff() {
            return sakesStaff;
        }

        public String getTurnOver() {
            return turnOver;
        }

        public String getEstablishedYear() {
            return establishedYear;
        }

        public String getDescription() {
            return description;
        }

        public String getMainBusiness() {
            return mainBusiness;
        }

        public CollectVo getCollectVo() {
            return collectVo;
        }

        public FollowVO getFollowVO() {
            return followVO;
        }
    }

    /**
     * Present when the user has the company in favourites.
     */
    public static class CollectVo {
    }

    /**
     * Follow state: 1 you follow the company, 2 it follows you, 3 both.
     */
    public static class FollowVO {
        /**
         * An int left unset stays 0, which matches none of the three documented states.
         */
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
