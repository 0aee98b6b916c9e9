/*
 * Shows a grid of category buttons and opens SquareActivity for the chosen category. Every click
 * handler is bound by xUtils through the button's id and calls start with a category key and a
 * display title. Most keys are numeric strings from 0 to 15, and two buttons use the text keys
 * "works" and "focus". The injected button fields are not read anywhere here; the handlers rely
 * only on the ids in their OnClick annotations.
 */
package it.com.sylalix.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import it.com.sylalix.base.BaseBaseFragment;
import it.com.sylalix.module.square.SquareActivity;

import kuba.com.it.android_kuba.R;

public class SquareFragment extends BaseBaseFragment {


    @ViewInject(R.id.kuba_square_all)
    ImageButton mImageButtonAll;

    @ViewInject(R.id.kuba_square_series)
    ImageButton mImageButtonSeries;

    @ViewInject(R.id.kuba_square_variety)
    ImageButton mImageButtonVariety;

    @ViewInject(R.id.kuba_square_art)
    ImageButton mImageButtonArt;

    @ViewInject(R.id.kuba_square_foreign_language)
    ImageButton mImageButtonForeignLanguage;

    @ViewInject(R.id.kuba_square_sports)
    ImageButton mImageButtonSports;

    @ViewInject(R.id.kuba_square_games)
    ImageButton mImageButtonGames;

    @ViewInject(R.id.kuba_square_native)
    ImageButton mImageButtonNative;

    @ViewInject(R.id.kuba_square_idea)
    ImageButton mImageButtonIdea;

    @ViewInject(R.id.kuba_square_movies)
    ImageButton mImageButtonMovies;

    @ViewInject(R.id.kuba_square_music)
    ImageButton mImageButtonMusic;

    @ViewInject(R.id.kuba_square_anim)
    ImageButton mImageButtonAnim;

    @ViewInject(R.id.kuba_square_speech)
    ImageButton mImageButtonSpeech;

    @ViewInject(R.id.kuba_square_news)
    ImageButton mImageButtonNews;

    @ViewInject(R.id.kuba_square_advertising)
    ImageButton mImageButtonAdvertising;

    @ViewInject(R.id.kuba_square_focus_on)
    ImageButton mImageButtonFocus;

    @ViewInject(R.id.kuba_square_works)
    ImageButton mImageButtonWorks;

    /**
     * Inflates the layout and runs injection on the returned view, which binds both the button
     * fields and the OnClick handlers, so no click works until this has run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.kuba_fragment_square, container, false);
        ViewUtils.inject(this, view);
        return view;
    }


    /**
     * Uses the text key "works" rather than a number; SquareActivity receives it in the same "key"
     * extra as the numeric categories.
     */
    @OnClick(R.id.kuba_square_works)
    void video(View view) {
        start("works", "推荐作品");
    }

    @OnClick(R.id.kuba_square_all)
    void onAll(View v) {
        start("0", "热点");
    }

    @OnClick(R.id.kuba_square_series)
    void onSeries(View v) {
        start("4", "剧集");
    }

    @OnClick(R.id.kuba_square_variety)
    void onVariety(View v) {
        start("6", "综艺");
    }

    @OnClick(R.id.kuba_square_art)
    void onArt(View v) {
        start("8", "曲艺");
    }

    @OnClick(R.id.kuba_square_foreign_language)
    void onLanguage(View v) {
        start("10", "外语");
    }

    @OnClick(R.id.kuba_square_sports)
    void onSports(View v) {
        start("12", "体育");
    }

    @OnClick(R.id.kuba_square_games)
    void onGames(View v) {
        start("14", "游戏");
    }

    /**
     * Like "works", this button passes a text key, "focus", instead of a category number.
     */
    @OnClick(R.id.kuba_square_focus_on)
    void onFocus(View v) {
        start("focus", "推荐关注");
    }

    @OnClick(R.id.kuba_square_idea)
    void onIdea(View v) {
        start("2", "创意");
    }

    @OnClick(R.id.kuba_square_native)
    void onNative(View v) {
        start("1", "方言");
    }

    @OnClick(R.id.kuba_square_movies)
    void onMovies(View v) {
        start("5", "电影");
    }

    @OnClick(R.id.kuba_square_music)
    void onMusic(View v) {
        start("7", "音乐");
    }

    @OnClick(R.id.kuba_square_anim)
    void onAnim(View v) {
        start("9", "动漫");
    }

    @OnClick(R.id.kuba_square_speech)
    void onSpeech(View v) {
        start("11", "演讲");
    }

    @OnClick(R.id.kuba_square_news)
    void onNews(View v) {
        start("13", "新闻");
    }

    @OnClick(R.id.kuba_square_advertising)
    void onAdvertising(View v) {
        start("15", "广告");
    }

    /**
     * Passes the category key and its title as string extras "key" and "value"; SquareActivity
     * must read the same names. For example, the sports button sends key "12" with its title.
     */
    private void start(String key, String value) {
        Intent intent = new Intent(getActivity(), SquareActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("value", value);
        startActivity(intent);
    }

}
