/*
 * Extends PublicBean with cityData, a list of AreaModel entries, exposed through a getter and
 * setter.
 */
package com.mirodor.classmate.zuoye.model.register;

import com.mirodor.classmate.zuoye.model.PublicBean;

import java.util.List;

public class AreaResponse extends PublicBean {
    private List<AreaModel> cityData;

    public List<AreaModel> getCityData() {
        return cityData;
    }

    public void setCityData(List<AreaModel> cityData) {
        this.cityData = cityData;
    }

    /**
     * Appends this class's field on a new line after PublicBean's own toString output.
     */
    @Override
    public String toString() {
        return super.toString() + "\n" + "AreaResponse{" +
                "cityData=" + cityData +
                '}';
    }
}
