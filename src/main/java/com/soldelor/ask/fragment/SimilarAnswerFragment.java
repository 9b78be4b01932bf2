/*
 * Shows answers related to one reply under two tabs, similar and different, listing at most three
 * of each with a link to the full list. newInstance stores replyId and bookId as arguments, and
 * onCreate reads them back. onActivityCreated then runs init, which wires the adapter and tabs and
 * requests the similar list; the different list is requested only when its tab is first chosen.
 * The tab listener and both network callbacks share similarList, diffList and currentPosition, and
 * currentPosition decides whether freshly loaded data is shown now or only stored.
 */
package com.soldelor.ask.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldelor.ask.R;
import com.soldelor.ask.activity.AnswerMe2Activity;
import com.soldelor.ask.activity.AnswerMe2DetailsActivity;
import com.soldelor.ask.adapter.Me2AnswerAdapter;
import com.soldelor.ask.app.App;
import com.soldelor.ask.bean.MyAnswerMe2Bean;
import com.soldelor.ask.event.AnswerMe2Event;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.ToastUtils;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 类似答案
 * A simple {@link Fragment} subclass.
 * Use the {@link SimilarAnswerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SimilarAnswerFragment extends Fragment implements Me2AnswerAdapter.OnItemClickListener {

    private static final String TAG = "zhp.SimilarAnswer";
    /**
     * Bundle keys used by newInstance to store the ids; onCreate must read them with the same
     * keys.
     */
    private static final String ARG_REPLY_ID = "param1";
    private static final String ARG_BOOK_ID = "param2";

    /**
     * Assigned by SimilarAnswerFragment_ViewBinding when ButterKnife.bind runs in onCreateView, so
     * they are null before that.
     */
    @BindView(R.id.tl_similar_answer)
    TabLayout tlSimilarAnswer;
    @BindView(R.id.rv_answer)
    RecyclerView rvAnswer;
    @BindView(R.id.tv_show_more)
    TextView tvShowMore;

    private String replyId;
    private String bookId;
    private Me2AnswerAdapter me2AnswerAdapter;
    /**
     * Index of the selected tab, 0 for similar and 1 for different; it starts at 0, and both
     * callbacks compare against it before touching the list.
     */
    private int currentPosition;
    private List<MyAnswerMe2Bean> similarList;
    /**
     * Stays null until tab 1 is first selected, and onTabSelected uses that null to decide whether
     * to fetch.
     */
    private List<MyAnswerMe2Bean> diffList;

    public SimilarAnswerFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param replyId id of the reply whose similar and different answers are listed
     * @param bookId id of the book, passed on to the full answer list
     * @return A new instance of fragment SimilarAnswerFragment.
     */
    public static SimilarAnswerFragment newInstance(String replyId, String bookId) {
        SimilarAnswerFragment fragment = new SimilarAnswerFragment();
        // Arguments are kept by the framework when the fragment is recreated, which constructor
        // parameters would not be.
        Bundle args = new Bundle();
        args.putString(ARG_REPLY_ID, replyId);
        args.putString(ARG_BOOK_ID, bookId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both ids stay null and are passed as null into the request params and
        // the intents.
        if (getArguments() != null) {
            replyId =  getArguments().getString(ARG_REPLY_ID);
            bookId =  getArguments().getString(ARG_BOOK_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_similar_anwser, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init needs the bound views and a context, so it runs here, after onCreateView has
        // returned the view.
        init();
    }

    private void init() {
        similarList=new ArrayList<>();
        me2AnswerAdapter=new Me2AnswerAdapter(getContext());
        // Item clicks from the adapter come back to onItemClick and onAddMetooClick.
        me2AnswerAdapter.setListener(this);
        rvAnswer.setLayoutManager(new LinearLayoutManager(getContext()));
        rvAnswer.setAdapter(me2AnswerAdapter);
        tlSimilarAnswer.addTab(tlSimilarAnswer.newTab().setText("类似答案"));
        tlSimilarAnswer.addTab(tlSimilarAnswer.newTab().setText("差别答案"));
        // The listener is attached after both tabs exist, so the automatic selection of the first
        // tab does not call it; tab 0 is first filled by getSimilarAnswerList's callback.
        tlSimilarAnswer.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentPosition = tab.getPosition();
                switch (currentPosition){
                    case 0:
                        // With 5 similar answers, entries 0 to 2 are shown along with the
                        // show-more link; with 3 answers, all three are shown and the link is
                        // hidden.
                        me2AnswerAdapter.setList(similarList.size() > 3 ? similarList.subList(0, 3) : similarList);
                        tvShowMore.setVisibility(similarList.size()>3?View.VISIBLE:View.GONE);
                        if(similarList.size()==0){
                            me2AnswerAdapter.setEmptyText("暂无相似答案");
                        }
                        break;
                    case 1:
                        // The different answers are loaded lazily on first selection
                        if(diffList ==null){
                            // The placeholder is set before the request, so selecting tab 1 again
                            // while it is pending takes the else branch and shows an empty list
                            // instead of sending a second request.
                            diffList =new ArrayList<>();
                            getDiffAnswerList();
                        }else{
                            me2AnswerAdapter.setList(diffList.size() > 3 ? diffList.subList(0, 3) : diffList);
                            tvShowMore.setVisibility(diffList.size()> 3 ?View.VISIBLE:View.GONE);
                            if(diffList.size()==0){
                                me2AnswerAdapter.setEmptyText("暂无差别答案");
                            }
                        }
                        break;
                }
            }

            // Unselecting or reselecting a tab does not reload anything.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // currentPosition is still 0 here, so this result is displayed unless the user switches
        // tabs first.
        getSimilarAnswerList();
    }

    private void getDiffAnswerList() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("token", App.getUserInfo().getToken());
        params.put("userId", App.getUserInfo().getUserId());
        params.put("reply_id", replyId);
        // Only status differs from getSimilarAnswerList's request ("2" here, "1" there); both ask
        // for page 1 with page size 10.
        params.put("status", "2");
        params.put("page", "1");
        params.put("pagesize", "10");
        // The request runs on the io scheduler, and the result is delivered on the main thread
        // because the callback updates views.
        RetrofitManager.getInstance().getExpService()
                .getAnswerMetooList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Any code other than 200 shows the server message as a toast and leaves
                    // diffList as the empty placeholder.
                    if (model.getCode() == 200) {
                        // Replaces the placeholder list, so later tab switches read the loaded
                        // data; it is shown only if its tab is still selected.
                        diffList = model.getData();
                        if (currentPosition != 1)
                            return;
                        // With 5 entries the first three are shown with the link; with 0, the
                        // empty text is set; with 1 to 3, all entries are shown and the link is
                        // hidden.
                        if (diffList.size() > 3) {
                            me2AnswerAdapter.setList(diffList.subList(0, 3));
                            tvShowMore.setVisibility(View.VISIBLE);
                        } else if(diffList.size()==0){
                            me2AnswerAdapter.setList(diffList);
                            me2AnswerAdapter.setEmptyText("暂无差别答案");
                        }else{
                            me2AnswerAdapter.setList(diffList);
                            tvShowMore.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtils.showShort(model.getMessage());
                    }
                }, e -> Log.i(TAG, "accept: " + e.getMessage()));
    }

    private void getSimilarAnswerList() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("token", App.getUserInfo().getToken());
        params.put("userId", App.getUserInfo().getUserId());
        params.put("reply_id", replyId);
        params.put("status", "1");
        params.put("page", "1");
        params.put("pagesize", "10");
        RetrofitManager.getInstance().getExpService()
                .getAnswerMetooList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (model.getCode() == 200) {
                        // Replaces the empty list created in init, so selecting tab 0 later shows
                        // these results; they are shown now only if tab 0 is still selected.
                        similarList = model.getData();
                        if (currentPosition != 0)
                            return;
                        // With more than three results, the first three are shown with the link;
                        // otherwise all of them are shown without it.
                        if (similarList.size() > 3) {
                            me2AnswerAdapter.setList(similarList.subList(0, 3));
                            tvShowMore.setVisibility(View.VISIBLE);
                        } else {
                            me2AnswerAdapter.setList(similarList);
                            tvShowMore.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtils.showShort(model.getMessage());
                    }
                }, e -> Log.i(TAG, "accept: " + e.getMessage()));
    }

    @OnClick(R.id.tv_show_more)
    public void onViewClicked() {
        // Opens the full answer list and passes both ids under the BOOK_ID and REPLY_ID keys.
        Intent intent=new Intent(getContext(), AnswerMe2Activity.class);
        intent.putExtra("BOOK_ID",bookId);
        intent.putExtra("REPLY_ID",replyId);
        startActivity(intent);
    }

    @Override
    public void onItemClick(MyAnswerMe2Bean bean) {
        Intent intent = new Intent(getContext(), AnswerMe2DetailsActivity.class);
        // Opens the details of the clicked answer by its metoo id, with IS_HANDLE set to false.
        intent.putExtra("ME_TOO_ID",bean.getMetooId());
        intent.putExtra("IS_HANDLE",false);
        startActivity(intent);
    }

    @Override
    public void onAddMetooClick() {
        // Posts an AnswerMe2Event on the default EventBus and leaves all handling to its
        // subscribers.
        EventBus.getDefault().post(new AnswerMe2Event());
    }
}
