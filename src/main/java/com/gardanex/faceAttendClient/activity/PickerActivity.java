/*
 * Runs a single-choice list screen. actionStart keeps the title, current pick, url and callback in
 * static fields before starting the activity, because the intent carries none of them. onCreate
 * asks the callback for entries on a worker thread and, back on the UI thread, fills the adapter's
 * list or shows the error view. Tapping a row or its radio button stores the entry, passes it to
 * callback.onPick in a Bundle under "picker_result" and closes the screen. The fields are static,
 * so a second actionStart before the first picker closes replaces the first caller's title and
 * callback.
 */
package com.gardanex.faceAttendClient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.common.BaseActivity2;

import java.util.ArrayList;
import java.util.List;

public class PickerActivity extends BaseActivity2 {

    private RecyclerView recyclerView;
    private PickerAdapter pickerAdapter;

    private static String title;
    private static String url;
    private static String pickedContent;
    private static OnPickCallback callback;
    private List<String> list = new ArrayList<>();

    /**
     * The values are kept only in memory for the life of the process. Nothing here saves them in
     * the intent or the saved state.
     */
    public static void actionStart(Context context, String title, String pickedContent, String url, OnPickCallback callback) {
        PickerActivity.title = title;
        PickerActivity.url = url;
        PickerActivity.pickedContent = pickedContent;
        PickerActivity.callback = callback;
        Intent intent = new Intent(context, PickerActivity.class);
        context.startActivity(intent);
    }

    @Override
    public View initSuccessView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_picker, null, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // initView runs before the callback check, so the title and the empty list are set up even
        // when the screen then closes.
        initView();
        // callback is whatever the last actionStart stored. The system recreates the picker
        // without that call after the process was killed; there is then nothing to ask or to hand
        // the pick to, so the picker closes on the form that opened it.
        if (callback == null) {
            finish();
            return;
        }
        // The callback's data request starts on a worker thread; it may answer on any thread, and
        // the list and view updates are moved to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This clears the same list instance the adapter holds. It runs before
                // onRequestData, so entries only ever come from the current request.
                list.clear();
                callback.onRequestData(new OnRequestListener() {
                    @Override
                    public void OnRequestSucc(final List<String> list) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Appending to the adapter's own list and calling
                                // notifyDataSetChanged is enough to show the entries; no new
                                // adapter is needed.
                                PickerActivity.this.list.addAll(list);
                                pickerAdapter.notifyDataSetChanged();
                                stateLayout.showSuccessView();
                            }
                        });
                    }

                    @Override
                    public void OnRequestFailed() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the list stays empty and only the error view is
                                // shown.
                                stateLayout.showErrorView();
                            }
                        });
                    }
                });
            }
        }).start();
    }

    private void initView() {
        myTitleBar.setTitle(title);
        recyclerView = (RecyclerView) successView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter stores this exact list rather than a copy. Changes made to list in onCreate
        // therefore appear after a notify.
        pickerAdapter = new PickerAdapter(this, list);
        recyclerView.setAdapter(pickerAdapter);
    }


    public class PickerAdapter extends RecyclerView.Adapter<PickerAdapter.ViewHolder> {

        private Context mContext;
        private List<String> pickerList;

        class ViewHolder extends RecyclerView.ViewHolder {

            LinearLayout item;
            TextView name;
            RadioButton radio;

            public ViewHolder(View view) {
                super(view);
                item = (LinearLayout) view.findViewById(R.id.item);
                name = (TextView) view.findViewById(R.id.name);
                radio = (RadioButton) view.findViewById(R.id.radio);
            }
        }

        public PickerAdapter(Context mContext, List<String> pickerList) {
            this.mContext = mContext;
            this.pickerList = pickerList;
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_picker_list, parent, false);
            final ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwarding the radio tap to the row means both taps run the one selection
                    // path below.
                    viewHolder.item.performClick();
                }
            });
            viewHolder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = viewHolder.getAdapterPosition();
                    Bundle bundle = new Bundle();
                    // pickedContent is set before notifyDataSetChanged, so rows that rebind before
                    // finish already show the new selection.
                    pickedContent = pickerList.get(position);
                    notifyDataSetChanged();
                    bundle.putString("picker_result", pickedContent);
                    // The caller receives the chosen text under "picker_result", and then the
                    // picker closes.
                    callback.onPick(bundle);
                    finish();
                }
            });
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(PickerAdapter.ViewHolder holder, int position) {
            holder.name.setText(pickerList.get(position));
            // Selection compares whole strings. Duplicate entries equal to pickedContent are all
            // marked, and an empty or null pick marks none.
            if (!TextUtils.isEmpty(pickedContent)) {
                if (pickedContent.equals(pickerList.get(position)))
                    holder.radio.setSelected(true);
                else
                    holder.radio.setSelected(false);
            } else {
                holder.radio.setSelected(false);
            }
        }

        @Override
        public int getItemCount() {
            return pickerList.size();
        }

    }

    /**
     * onRequestData is called on a worker thread. The listener it receives moves its work to the
     * UI thread, so an implementation may answer from any thread. onPick runs before the picker
     * finishes.
     */
    public interface OnPickCallback {
        void onRequestData(OnRequestListener onRequestListener);

        void onPick(Bundle bundle);
    }

    private OnRequestListener onRequestListener;

    /**
     * OnRequestSucc's list is copied into the adapter's list with addAll. The caller's list is not
     * kept.
     */
    public interface OnRequestListener {
        void OnRequestSucc(List<String> list);

        void OnRequestFailed();
    }

}
