/*
 * Picks a school within one county. route starts this screen for a result and passes the org id.
 * initData fetches that county's schools once into mSchoolList, and showSchools rebuilds the
 * visible rows from that list on every text edit and again when the fetch returns. mShownList and
 * the adapter's names are filled in the same order, so a clicked row position maps straight back
 * to its School. The pick is written to shared prefs, not into a result intent, so the caller
 * reads the prefs after it gets result code 18.
 */
package com.mirodor.classmate.zuoye.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.model.QuerySchoolInfo;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;
import com.mirodor.classmate.zuoye.utils.HeadbarUtils;
import com.mirodor.classmate.zuoye.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索学校: lists the schools of a county and filters them by the typed text. The picked school
 * goes into the prefs changeschoolname / changeschoolid and the screen ends with result 18.
 */
public class SearchActivity extends BaseActivity {
    /**
     * Request code that route passes to startActivityForResult; the caller matches it together
     * with SEARCH_SCHOOL_RESULT.
     */
    public static final int SEARCH_SCHOOL_REQUEST = 17;
    public static final int SEARCH_SCHOOL_RESULT = 18;
    private static final String ORG_ID = "orgId";

    private EditText et_search;
    private ListView lv_search;
    private View tv_search_empty;
    private List<QuerySchoolInfo.School> mSchoolList = new ArrayList<>();
    /**
     * Schools now on screen, index-aligned with the adapter rows; showSchools replaces this list
     * rather than clearing it.
     */
    private List<QuerySchoolInfo.School> mShownList = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    public static void route(Activity activity, int orgId) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra(ORG_ID, orgId);
        activity.startActivityForResult(intent, SEARCH_SCHOOL_REQUEST);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        HeadbarUtils.setColor(this, getResources().getColor(R.color.app_color));
        setTitle("选择学校");
        et_search = (EditText) viewFinder.findViewById(R.id.et_search);
        lv_search = (ListView) viewFinder.findViewById(R.id.lv_search);
        tv_search_empty = viewFinder.findViewById(R.id.tv_search_empty);
        // Starts with no rows; each row inflates item_search, and item_search_tv_content shows one
        // school name.
        mAdapter = new ArrayAdapter<>(this, R.layout.item_search, R.id.item_search_tv_content, new ArrayList<String>());
        lv_search.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters on every edit; because of the trim, text made only of spaces shows the
                // full list.
                showSchools(s.toString().trim());
            }
        });
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the filtered mShownList, not mSchoolList, because the rows
                // show only the filtered schools.
                QuerySchoolInfo.School school = mShownList.get(position);
                SharedPrefManager.getInstance().putString("changeschoolname", school.getSchoolName());
                SharedPrefManager.getInstance().putInt("changeschoolid", school.getSchoolId());
                // No data intent is attached; the result code alone signals that a school was
                // picked.
                setResult(SEARCH_SCHOOL_RESULT);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Falls back to 0 when the screen is started without route.
        int orgId = getIntent().getIntExtra(ORG_ID, 0);
        Actions.getInstance().getSchoolList(orgId, new IRequestListener<List<QuerySchoolInfo.School>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtil.showShort(errorMessage);
            }

            @Override
            public void onReceive(List<QuerySchoolInfo.School> response) {
                // A null response keeps the previous list, which is the initial empty list on the
                // first load, so the filter loop below has a list to walk.
                if (response != null) {
                    mSchoolList = response;
                }
                // Applies whatever the user typed while the request was still running.
                showSchools(et_search.getText().toString().trim());
            }
        });
    }

    /**
     * Shows the schools whose name contains the text; all of them when it is empty.
     */
    private void showSchools(String text) {
        mShownList = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (QuerySchoolInfo.School school : mSchoolList) {
            // Null names are skipped. contains is case-sensitive, and empty text matches every
            // name: text "No. 1" keeps "No. 1 Middle School" and "No. 12 School", but not "no. 1
            // school".
            if (school.getSchoolName() != null && school.getSchoolName().contains(text)) {
                mShownList.add(school);
                names.add(school.getSchoolName());
            }
        }
        mAdapter.clear();
        mAdapter.addAll(names);
        // The empty view shows whenever nothing matches, including when the fetched list is empty.
        tv_search_empty.setVisibility(mShownList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
