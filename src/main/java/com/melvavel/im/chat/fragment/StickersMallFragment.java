/*
 * Builds one page of the sticker mall as a plain list of the names the server returns for this
 * page's type and mall parameter. The factory stores both values as fragment arguments, and
 * onCreateView reads them back to build the request. The view is returned empty and filled in when
 * the response arrives.
 */
package com.melvavel.im.chat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melvavel.im.chat.api.StickersMallApi;
import com.melvavel.jimsdk.http.HttpEngine;
import com.melvavel.jimsdk.http.HttpListener;
import com.melvavel.jimsdk.http.SimpleHttpCallback;
import com.melvavel.jimsdk.http.core.HttpData;

import java.util.List;

/**
 * One page of the sticker mall: the package names the server lists for its type.
 */
public class StickersMallFragment extends Fragment {

    /**
     * Fragment arguments are kept across recreation, so the type and parameter are still there
     * when the system rebuilds this page.
     */
    public static Fragment newInstance(int type, String mallParam) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("mallParam", mallParam);
        StickersMallFragment fragment = new StickersMallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(requireContext());
        // requireArguments throws if the fragment was created without arguments, so pages must be
        // made through newInstance.
        StickersMallApi api = new StickersMallApi().setType(requireArguments().getInt("type")).setMallParam(requireArguments().getString("mallParam"));
        HttpEngine.request(this, api, new SimpleHttpCallback<HttpData<List<String>>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<List<String>> result) {
                // The reply can come after the fragment has left its activity; then getContext is
                // null and nothing is shown. Null data also leaves the list empty.
                if (result.getData() != null && getContext() != null) {
                    listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, result.getData()));
                }
            }
        });
        return listView;
    }
}
