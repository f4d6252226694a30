/*
 * Search screen: an input box plus a grid of earlier search terms kept under the "wareKey" key in
 * LocalStorage as a serialized list. A term submitted by the title button, the Enter key or a tap
 * on a history entry goes through enter. enter moves the term to the front of the history, saves
 * it, and opens WareListAct with the term as the "obj1" extra before closing this screen.
 */
package com.norbero.bmt.tab5;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.boan.LocalStorage;
import com.boan.ObjectTools;
import com.norbero.bmt.R;
import com.norbero.bmt.base.BaseActivity;
import com.norbero.bmt.bean.BaseBean;
import com.norbero.bmt.tab5.adapter.WareSearchAdapter;
import com.norbero.bmt.tools.AndroidBug5497Workaround;
import com.norbero.bmt.tools.CommonUtils;
import com.norbero.bmt.tools.StringUtil;
import com.norbero.bmt.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 搜索
 */
public class WareSearchAct extends BaseActivity {

    private List<String> list = new ArrayList<>();
    private GridView gv;
    private EditText edt;
    private WareSearchAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ware_search);
        // 键盘挤键盘(键盘)
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
        initView();
    }

    @SuppressWarnings("ALL")
    private void initView() {
        // 浏览记录填充
        List<String> strs = (List<String>) ObjectTools.getObject(LocalStorage.getInstance(this).
                getString("wareKey", ""));
        // The stored history is read once here; the null check covers a read that yields no list,
        // leaving the history empty.
        if (strs != null) list.addAll(strs);
        gv = (GridView) findViewById(R.id.gv);
        adapter = new WareSearchAdapter(this, list);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a history entry searches that term again.
                enter(list.get(position));
            }
        });
        edt = (EditText) findViewById(R.id.edt_title_search);
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // ly_title_search is shown only while the box is empty and hidden as soon as any
                // text is typed.
                if (StringUtil.isNull(s.toString()))
                    findViewById(R.id.ly_title_search).setVisibility(View.VISIBLE);
                else findViewById(R.id.ly_title_search).setVisibility(View.GONE);
            }
        });
    }

    /**
     * @describe 监听事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.clear) {
            // Clearing empties the list the adapter shows and saves the empty list, so the history
            // stays cleared on the next visit.
            list.clear();
            adapter.notifyDataSetChanged();
            LocalStorage.getInstance(this).putString("wareKey", ObjectTools.saveObject(list));
        } else if (v.getId() == R.id.title_search) {
            enter(edt.getText().toString());
        }
    }

    @Override
    public void refreshView(BaseBean baseBean) {
        if (baseBean != null) {
            ToastUtils.getShortToastByString(this, baseBean.getMessage());
            finish();
        }
    }

    /**
     * @describe 回车
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handles Enter on every action except ACTION_UP; up events take the normal dispatch path.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_UP) {
            if (((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).isActive()) {
                enter(edt.getText().toString());
                // After a search false is returned; when the input method is not active the event
                // is consumed with true and nothing is searched.
                return false;
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * @describe 搜索事件
     */
    private void enter(String key) {
        if (StringUtil.isNull(key)) {
            ToastUtils.getShortToastByString(this, "请输入搜索内容");
        } else {
            // Removing before inserting keeps each term once, newest first: with history [a, b,
            // c], searching b gives [b, a, c].
            if (list.contains(key)) list.remove(key);
            list.add(0, key);
            LocalStorage.getInstance(this).putString("wareKey", ObjectTools.saveObject(list));
            CommonUtils.closeKeybord(edt, this);
            // Only "obj1" is set, so WareListAct gets null for "obj"; finish takes this screen off
            // the back stack.
            startActivity(new Intent(this, WareListAct.class).putExtra("obj1", key));
            finish();
        }
    }
}
