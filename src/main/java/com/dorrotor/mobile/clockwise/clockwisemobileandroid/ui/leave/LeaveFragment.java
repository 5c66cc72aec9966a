/*
 * Shows the user's leave balances in a pull-to-refresh list and offers a menu action that opens
 * the leave request form. onCreateView binds the views and starts a balance request, and each
 * swipe refresh repeats that same request. Every completion passes the response to Listeners and
 * then, on the main thread, sets a fresh list adapter and redraws the options menu.
 * User.getLeaveList() is the shared state: the callback and onCreateOptionsMenu both read it, so
 * the menu's enabled item always follows the last loaded list.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.leave;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.Listeners;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.MessageProcessor;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.NetworkHelperListener;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.User;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.fragmentadapters.LeaveListAdapter;

import java.util.ArrayList;
import java.util.Map;

public class LeaveFragment extends Fragment {
    private static final String TAG = "LeaveFragment";

    @BindView(R.id.leaveSwipeRefreshLayout)
    SwipeRefreshLayout leaveSwipeRefreshLayout;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this the framework never calls onCreateOptionsMenu, so the request-leave item
        // would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_leave, container, false);
        // Binding must come before setOnRefreshListener below, because leaveSwipeRefreshLayout
        // stays null until bound.
        ButterKnife.bind(this, rootView);
        getActivity().setTitle(R.string.title_leave);

        recyclerView = rootView.findViewById(R.id.leaveListRecyclerView);

        // The first load starts with the view. The swipe listener below repeats the same request,
        // so both paths end in the same callback.
        requestLeaveBalances();

        leaveSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestLeaveBalances();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void requestLeaveBalances() {
        MessageProcessor.processLeaveBalanceRequest(new NetworkHelperListener() {
            @Override
            public void CallBack(String response, String balanceError) {
                // Listeners receives the raw response and error first. The UI step below reads
                // User.getLeaveList() afterwards, so it sees whatever state that call left behind.
                Listeners.requestLeaveBalanceListener(response, balanceError, getFragmentManager(), TAG);

                // Views are touched only inside this posted Runnable, so the update runs on the
                // main thread whichever thread delivers the callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // getActivity() is null once the fragment is detached. If the list is
                        // still null, only the refresh spinner is stopped.
                        if (User.getLeaveList() != null && getActivity() != null) {
                            // A new adapter and layout manager are set on every successful load;
                            // the old ones are not updated.
                            LeaveListAdapter adapter = new LeaveListAdapter();
                            recyclerView.setAdapter(adapter);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            recyclerView.setLayoutManager(layoutManager);
                            leaveSwipeRefreshLayout.setRefreshing(false);
                            // Redrawing the menu runs onCreateOptionsMenu again, so the request
                            // item's enabled state matches the newly loaded list.
                            getActivity().invalidateOptionsMenu();
                        } else if (getActivity() != null) {
                            leaveSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
            }
        }, getActivity());
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.leave_action_menu, menu);
        // While no list has been loaded yet, the request item stays enabled.
        if (User.getLeaveList() != null) {
            Map<String,String> leaveList = User.getLeaveList();
            ArrayList<String> mappedLeaveList = new ArrayList<>(leaveList.keySet());
            // Only the first key in the map's iteration order is checked. A map whose sole key is
            // "None Found" disables the item, while an empty map leaves it enabled.
            if (mappedLeaveList.size() > 0 && mappedLeaveList.get(0).equals("None Found")) {
                menu.findItem(R.id.request_leave_item).setEnabled(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() ==  R.id.request_leave_item) {
            LeaveRequestFragment leaveRequestFragment = new LeaveRequestFragment();
            // The transaction goes on the back stack, so the back button returns here. So does
            // LeaveRequestFragment's popBackStack after a successful request.
            getActivity().getFragmentManager().beginTransaction().replace(R.id.nav_content, leaveRequestFragment, "Leave_Request_Fragment").addToBackStack(null).commit();
        }

        return super.onOptionsItemSelected(item);
    }
}
