/*
 * Models a school class as a name and a numeric code for picker display. It also builds the full
 * list of classes numbered 1 to 99.
 */
package com.mirodor.classmate.zuoye.model.register;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassModel implements IPickerViewData, Serializable {

    /**
     * Upper bound of the loop in createClassList, and also the initial capacity of its list.
     */
    private static final int CLASS_COUNT = 99;

    private String name;//班级名称
    private int code;//班级代码

    @Override
    public String getPickerViewText() {
        return getName();
    }

    public ClassModel(String name, int code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Builds the name from the code plus the 班 suffix, so code 3 gives "3班".
     */
    public ClassModel(int code) {
        this.name = code + "班";
        this.code = code;
    }

    /**
     * Codes 1 to 9 get a leading zero, so code 3 shows as "03班". Codes 0, negatives and 10 or more
     * are unchanged, and a name passed to the other constructor is padded the same way.
     */
    public String getName() {
        return (code < 10 && code > 0) ? "0" + name : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    /**
     * Applies the same padding as getName: 7 gives "07", and 12 gives "12".
     */
    public String getCodeStr() {
        String codeStr = code + "";
        if (code < 10 && code > 0) {
            codeStr = "0" + code;
        }
        return codeStr;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * 获得班级代码和名称的List
     *
     * @return list
     */
    public static List<ClassModel> createClassList() {
        // Yields 99 entries with codes 1 through 99, in order.
        List<ClassModel> classList = new ArrayList<>(CLASS_COUNT);
        for (int i = 1; i <= CLASS_COUNT; i++) {
            classList.add(new ClassModel(i));
        }
        return classList;
    }
}
