package com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrotor.mobile.clockwise.clockwisemobileandroid.R;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.SimpleDividerItemDecoration;
import com.dorrotor.mobile.clockwise.clockwisemobileandroid.ui.fragmentadapters.TransactionLogListAdapter;

/**
 * Lists the transaction log, newest first, from User. Opened from the settings screen, which
 * starts loading the log into User in the background when it opens.
 */
public class TransactionLogFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction_log, container, false);
        getActivity().setTitle("Transaction Log");

        RecyclerView recyclerView = view.findViewById(R.id.transactionLogRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        recyclerView.setAdapter(new TransactionLogListAdapter());

        return view;
    }
}
