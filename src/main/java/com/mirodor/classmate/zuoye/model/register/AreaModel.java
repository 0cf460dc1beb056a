/*
 * Models one province, city or county as a name and an id, with the name shown in a picker through
 * getPickerViewText. The nested FullArea holds the chosen province, city and county, plus the
 * option list for each level. Setting a higher level clears the levels below it, so callers must
 * set the province, then the city, then the county, and the lists in the same order. FullArea can
 * also be built directly from the three area names and ids of a UserInfo.
 */
package com.mirodor.classmate.zuoye.model.register;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.mirodor.classmate.zuoye.model.UserInfo;

import java.io.Serializable;
import java.util.List;

public class AreaModel implements IPickerViewData, Serializable {
    public AreaModel(String orgName, int orgId) {
        this.orgName = orgName;
        this.orgId = orgId;
    }

    @Override
    public String getPickerViewText() {
        return orgName;
    }

    /**
     * isJiangSuProvince compares orgId against this single id.
     */
    private static final int JIANG_SU_PROVINCE_ID = 320000;
    private String orgName;            //省市区的名字
    private int orgId;               //省市区的id

    /**
     * Stays -1 until setIndexInList is called; nothing here reads it except the getter.
     */
    private int indexInList = -1;

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public int getIndexInList() {
        return indexInList;
    }

    public void setIndexInList(int indexInList) {
        this.indexInList = indexInList;
    }

    public boolean isJiangSuProvince() {
        return orgId == JIANG_SU_PROVINCE_ID;
    }

    @Override
    public String toString() {
        return "AreaModel{" +
                "orgName='" + orgName + '\'' +
                ", orgId=" + orgId +
                '}';
    }

    public static class FullArea implements Serializable {

        /**
         * Selected levels; each is null when unset or when cleared by a higher-level setter.
         */
        private AreaModel province, city, county;
        private List<AreaModel> provinceList, cityList, countyList;

        public FullArea() {
        }

        /**
         * Takes the province and city from UserInfo's province and city fields, and the county
         * from its plain orgName and orgId. The three lists stay null.
         */
        public FullArea(UserInfo userInfo) {
            province = new AreaModel(userInfo.getProvinceOrgName(), userInfo.getProvinceOrgId());
            city = new AreaModel(userInfo.getCityOrgName(), userInfo.getCityOrgId());
            county = new AreaModel(userInfo.getOrgName(), userInfo.getOrgId());
        }

        public AreaModel getProvince() {
            return province;
        }

        /**
         * A new province drops the city and county, so no stale lower selection survives.
         */
        public void setProvince(AreaModel province) {
            this.province = province;
            city = null;
            county = null;
        }

        public AreaModel getCity() {
            return city;
        }

        /**
         * A new city drops only the county; the province is kept.
         */
        public void setCity(AreaModel city) {
            this.city = city;
            county = null;
        }

        public AreaModel getCounty() {
            return county;
        }

        public void setCounty(AreaModel county) {
            this.county = county;
        }

        public List<AreaModel> getProvinceList() {
            return provinceList;
        }

        /**
         * Same cascade as for the selections: a new province list voids both dependent lists.
         */
        public void setProvinceList(List<AreaModel> provinceList) {
            this.provinceList = provinceList;
            this.cityList = null;
            this.countyList = null;
        }

        public List<AreaModel> getCityList() {
            return cityList;
        }

        /**
         * A new city list voids only the county list.
         */
        public void setCityList(List<AreaModel> cityList) {
            this.cityList = cityList;
            countyList = null;
        }

        public List<AreaModel> getCountyList() {
            return countyList;
        }

        public void setCountyList(List<AreaModel> countyList) {
            this.countyList = countyList;
        }


        /**
         * Needs province and city to be set, or a NullPointerException follows; county is
         * optional. For example, province A, city B and county C give "A B C", and with no county
         * the result is "A B".
         */
        public String getFullAreaName() {
            String provinceName = province.getOrgName();
            String cityName = " " + city.getOrgName();
            return provinceName +
                    cityName +
                    (county == null ? "" : " " + county.getOrgName());
        }
    }

}
