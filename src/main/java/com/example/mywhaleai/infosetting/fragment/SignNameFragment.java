/*
 * Name step of the sign-up flow. It pre-fills the name input with the stored user name, loads the
 * stored avatar, and lists one row of four suggested names. Tapping a suggestion copies it into
 * the input and swaps that slot for a random sample name not already in the row. Taps on the
 * refresh area or either icon ask the host for the photo popup. onActivityCreated hands the avatar
 * view and the input to the host.
 */
package com.example.mywhaleai.infosetting.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mywhaleai.R;
import app.glide.RoundedImageTransform;
import app.infosign.InfoSignView;
import app.util.LoginManager;

import com.example.mywhaleai.infosetting.adapter.NameSettingAdapter;
import com.example.mywhaleai.infosetting.bean.InfoNameBean;
import com.example.mywhaleai.login.bean.GetUserInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class SignNameFragment extends Fragment {

    private RelativeLayout refreshLayout;
    private ImageView refreshIconOne;
    private ImageView refreshIconTwo;

    private EditText nameInput;

    private String headPortrait;
    private InfoSignView callback;

    public SignNameFragment() {
        // Required empty public constructor
    }

    /**
     * A value set before onCreateView is overwritten there by the stored head portrait.
     */
    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    //推荐的昵称
    private InfoNameBean currentSuggestion;
    /**
     * Also handed to the adapter through setNewInstance, so the adapter shows this list.
     */
    private List<InfoNameBean> suggestions;
    //示例昵称
    private String[] sampleNames =
            new String[]{"海西", "甜甜", "轩轩", "萌萌", "秋君", "晴天", "海妞", "牙牙", "元宝", "鲸鲸", "天涯"};


    /*
    typeA:使用推荐昵称集合中的昵称
    typeB:点击昵称后随机替换该位置的昵称
     */
    private void addSuggestion(boolean typeA, int position, View v) {
        try {
            if (suggestions == null) {
                suggestions = new ArrayList<>();
            }

            if (currentSuggestion == null) {
                currentSuggestion = new InfoNameBean();
            }

            if (typeA) {
                // typeA fills the shared bean with the first four sample names and adds it as the row.
                currentSuggestion.setNameOne(sampleNames[0]);
                currentSuggestion.setNameTwo(sampleNames[1]);
                currentSuggestion.setNameThree(sampleNames[2]);
                currentSuggestion.setNameFour(sampleNames[3]);
                suggestions.add(currentSuggestion);
            } else {
                // Makes at most sampleNames.length (11) random draws, and the first name not
                // already in the row replaces the tapped slot. Example: with the first four
                // samples shown, a draw of 0 to 3 is retried and a draw of 5 is used. If all 11
                // draws hit shown names, the row is left unchanged.
                for (int i = 0; i < sampleNames.length; i++) {
                    int random = (int) (Math.random() * sampleNames.length);
                    if (!suggestions.get(position).getNameOne().equals(sampleNames[random]) &&
                            !suggestions.get(position).getNameTwo().equals(sampleNames[random]) &&
                            !suggestions.get(position).getNameThree().equals(sampleNames[random]) &&
                            !suggestions.get(position).getNameFour().equals(sampleNames[random])
                    ) {
                        currentSuggestion = assignName(random, v);

                        //将新昵称填入到当前替换的位置
                        suggestions.set(position, currentSuggestion);

                        break;
                    } else {
                        continue;
                    }
                }
            }

            // On the first call from onCreateView the adapter does not exist yet, so only the list
            // is built; later calls push the list back and redraw it.
            if (suggestionAdapter != null) {
                suggestionAdapter.setNewInstance(suggestions);
                suggestionAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private InfoNameBean assignName(int random, View v) {
        // The tapped view's id picks the field: tv_1 to tv_4 map to names one to four, and any
        // other id leaves the bean unchanged.
        switch (v.getId()) {
            case R.id.tv_1:
                currentSuggestion.setNameOne(sampleNames[random]);
                break;
            case R.id.tv_2:
                currentSuggestion.setNameTwo(sampleNames[random]);
                break;
            case R.id.tv_3:
                currentSuggestion.setNameThree(sampleNames[random]);
                break;
            case R.id.tv_4:
                currentSuggestion.setNameFour(sampleNames[random]);
                break;
        }

        return currentSuggestion;
    }

    private RecyclerView suggestionList;
    private NameSettingAdapter suggestionAdapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needs callback from onAttach and the views found in onCreateView.
        callback.setAvatarView(refreshIconOne);
        callback.setNameInput(nameInput);

        refreshLayout.setOnClickListener(listener);
        refreshIconOne.setOnClickListener(listener);
        refreshIconTwo.setOnClickListener(listener);
    }

    private View.OnClickListener listener = v -> {
        // Every tap on the refresh area or either icon reports "true" through showPhotoPopup.
        callback.showPhotoPopup("true");
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement InfoSignView, or this cast throws.
        callback = (InfoSignView) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sign_name, container, false);

        refreshLayout = view.findViewById(R.id.refresh_layout);

        refreshIconOne = view.findViewById(R.id.refresh_icon_1);
        refreshIconTwo = view.findViewById(R.id.refresh_icon_2);

        nameInput = view.findViewById(R.id.et_name);

        suggestionList = view.findViewById(R.id.suggestion_list);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());

        manager.setOrientation(LinearLayoutManager.VERTICAL);

        suggestionList.setLayoutManager(manager);

        // Builds the single starting row before the adapter exists; the null view is only read by
        // the typeB path.
        addSuggestion(true, 0, null);

        suggestionAdapter = new NameSettingAdapter(suggestions);

        GetUserInfoBean.UserInfoBean userInfoBean = LoginManager.INSTANCE.getUserInfo();

        nameInput.setText(userInfoBean.getUser_name());
        headPortrait = userInfoBean.getHead_portrait();

        suggestionList.setAdapter(suggestionAdapter);

        //点击昵称回填昵称
        suggestionAdapter.setListener((name, v, position) -> {
            // The input takes the tapped name before that slot is swapped for a new one.
            nameInput.setText(name);

            addSuggestion(false, position, v);
        });

        // The avatar is loaded only when a portrait string exists, with the launcher icon as
        // placeholder.
        if (headPortrait != null) {
            com.bumptech.glide.Glide.with(this).load(headPortrait)
                    .transform(new RoundedImageTransform(getActivity()))
                    .placeholder(R.drawable.ic_launcher)
                    .into(refreshIconOne);
        }

        return view;
    }

}
