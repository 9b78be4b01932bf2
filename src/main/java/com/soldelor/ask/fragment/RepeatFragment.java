package com.soldelor.ask.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baozi.treerecyclerview.adpater.TreeRecyclerAdapter;
import com.baozi.treerecyclerview.factory.ItemHelperFactory;
import com.baozi.treerecyclerview.item.TreeItem;
import com.soldelor.ask.R;
import com.soldelor.ask.bean.RepeatBean;
import com.soldelor.ask.widget.TreeRecyclerviewItem.RepeatItemParent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 追问列表
 * Shows the follow-ups of an answer (QuestionsBean's repeat_list, passed by QuestionDetailsActivity
 * as JSON) as a tree of up to three levels: RepeatItemParent rows for the follow-ups, which expand
 * into Repeat1ItemParent rows, which expand into Repeat2Item rows. The rows themselves post
 * AnswerAskEvent (open a follow-up) and SmoothScrollEvent (after expanding), which the host handles.
 */
public class RepeatFragment extends Fragment {

    private static final String ARG_REPEAT_LIST = "repeat_list";

    @BindView(R.id.rv_repeat)
    RecyclerView rvRepeat;

    private Unbinder unbinder;
    private List<RepeatBean> repeatBeanList;

    public RepeatFragment() {
        // Required empty public constructor
    }

    /**
     * @param json the follow-up list as Gson JSON (List of RepeatBean)
     */
    public static RepeatFragment newInstance(String json) {
        RepeatFragment fragment = new RepeatFragment();
        Bundle args = new Bundle();
        args.putString(ARG_REPEAT_LIST, json);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            repeatBeanList = new Gson().fromJson(getArguments().getString(ARG_REPEAT_LIST),
                    new TypeToken<List<RepeatBean>>() {
                    }.getType());
        }
        if (repeatBeanList == null) {
            repeatBeanList = new ArrayList<>();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_repeat, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list sits inside the host's scroll view, which does the scrolling.
        rvRepeat.setLayoutManager(new LinearLayoutManager(getContext()));
        rvRepeat.setNestedScrollingEnabled(false);
        TreeRecyclerAdapter adapter = new TreeRecyclerAdapter();
        rvRepeat.setAdapter(adapter);
        // Top-level rows only; each group builds its children from its own bean when created.
        List<TreeItem> items = ItemHelperFactory.createItems(repeatBeanList, RepeatItemParent.class, null);
        adapter.getItemManager().replaceAllItem(items);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
