/*
 * Envelope with one Data object holding the home page's three lists: news, recommended companies
 * and hot search terms. Each news entry wraps a MoreNewBean.NewsVo, so news from the home page and
 * from the paged news list have the same shape. Any of the three lists may be null when the
 * response leaves it out.
 */
package com.syrarex.business.europebusiness.ui.bean;

import java.util.List;

/**
 * Home page content (api/home/getHome).
 */
public class HomeBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<HomeNewVO> homeNewVOList;
        private List<EnterpriseVO> homeRecommendedEnterprisesVOList;
        private List<HotSearchVO> hotSearchVOList;

        public List<HomeNewVO> getHomeNewVOList() {
            return homeNewVOList;
        }

        public List<EnterpriseVO> getHomeRecommendedEnterprisesVOList() {
            return homeRecommendedEnterprisesVOList;
        }

        public List<HotSearchVO> getHotSearchVOList() {
            return hotSearchVOList;
        }
    }

    public static class HomeNewVO {
        /**
         * Null when an entry has no news object; otherwise it is the same type as a row of the
         * paged news list.
         */
        private MoreNewBean.NewsVo newsVo;

        public MoreNewBean.NewsVo getNewsVo() {
            return newsVo;
        }
    }

    /**
     * Unlike CompanyBean2.CompanyData, it names the company companyName and is not an ICommonList,
     * so making a company row from it means copying its fields across.
     */
    public static class EnterpriseVO {
        private String id;
        private String companyName;
        private String logo;
        private String city;
        private String country;
        private String mainBusiness;

        public String getId() {
            return id;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getLogo() {
            return logo;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getMainBusiness() {
            return mainBusiness;
        }
    }

    public static class HotSearchVO {
        /**
         * The search term text itself.
         */
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
