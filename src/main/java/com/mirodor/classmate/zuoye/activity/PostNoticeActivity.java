/*
 * Builds a screen holding a spinner and a grid. initView creates the spinner's ArrayAdapter over
 * data_list while that list is still empty, and a grid adapter over the six entries of classList.
 * initData then adds five subject names to data_list and calls notifyDataSetChanged so the spinner
 * shows them. The activity registers itself as the spinner's selection listener in initListener.
 */
package com.mirodor.classmate.zuoye.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.adapter.CommonAdapter;
import com.mirodor.classmate.zuoye.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PostNoticeActivity extends BaseActivity implements
        Spinner.OnItemSelectedListener {
    private Spinner spinner;
    private GridView grid_class_name;
    private ArrayAdapter arr_adapter;
    /**
     * Shared by reference with arr_adapter, so items added here reach the spinner only after
     * notifyDataSetChanged.
     */
    ArrayList data_list = new ArrayList();
    private List<String> classList = new ArrayList<String>();

    @Override
    protected void initView() {
        spinner = (Spinner) findViewById(R.id.spinner);
        grid_class_name=(GridView)viewFinder.findViewById(R.id.grid_class_name);
        classList.add("数学");
        classList.add("数学");
        classList.add("数学");
        classList.add("数学");
        classList.add("数学");
        classList.add("数学");

        // The adapter is built over data_list itself, which is why initData can fill the list
        // afterwards.
        arr_adapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, data_list);
        //设置样式
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //加载适配器
        spinner.setAdapter(arr_adapter);


        // One grid cell per classList entry, six in all, each inflated from item_grid_class_name.
        grid_class_name.setAdapter(new CommonAdapter<String>(this,classList,R.layout.item_grid_class_name) {
            @Override
            public void convert(ViewHolder h, String name) {

            }
        });
    }

    @Override
    protected void initListener() {
        spinner.setOnItemSelectedListener(
                this);
    }

    @Override
    protected void initData() {
        data_list.add("语文");
        data_list.add("数学");
        data_list.add("英语");
        data_list.add("物理");
        data_list.add("化学");
        // Needs arr_adapter to exist already, so initView must have run before this; otherwise
        // this call throws a NullPointerException.
        arr_adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected int getContentLayout() {
        return R.layout.activity_post_notice;
    }
}
