package com.quabenia.starnetapp.fragment;

import android.support.v4.app.Fragment;

/**
 * @Description: 最近搜索
 */
public class SearchHisFragment extends Fragment {

}
