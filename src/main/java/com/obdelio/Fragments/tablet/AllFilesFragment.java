/*
 * Shows a scrolling list of file entries filled with ten identical sample records. onCreateView
 * inflates the layout, binds the views with ButterKnife and calls init, which builds the sample
 * list and attaches AllFilesAdapter. onDestroyView releases the bindings.
 */
package com.obdelio.Fragments.tablet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obdelio.Adapters.AllFilesAdapter;
import com.obdelio.Model.response.AllFilesResponse;
import com.obdelio.R;

import java.util.ArrayList;

public class AllFilesFragment extends Fragment {

    View v;
    Unbinder unbinder;
    AllFilesAdapter adapter;
    /**
     * Kept as a field, so it outlives each view and has to be cleared before every refill.
     */
    ArrayList<AllFilesResponse> allFilesResponses = new ArrayList<>();
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.lvAllFiles)
    RecyclerView lvAllFiles;

    /**
     * Any exception from inflating or binding is only logged, and v is returned either way.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            v = inflater.inflate(R.layout.fragment_all_files, container, false);
            // Views must be bound before init() touches them
            unbinder = ButterKnife.bind(this, v);
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    private void init() {
        // Hidden at once because the list is filled synchronously, with nothing to wait for.
        progressBar.setVisibility(View.GONE);

        // Sample entries, built afresh each time the view is made
        allFilesResponses.clear();
        // Ten passes add ten entries; without the clear above, a recreated view would show twenty.
        for (int i = 0; i < 10; i++) {
            AllFilesResponse response = new AllFilesResponse();
            response.setName("Mr John Carter");
            response.setFileSize("4000kb");
            response.setFileType(".PNG");
            response.setDate("12-Feb-2017 12:05 pm");
            allFilesResponses.add(response);
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        lvAllFiles.setLayoutManager(mLayoutManager);
        lvAllFiles.setHasFixedSize(true);
        // Turns off nested scrolling, so the list does not pass its scroll events on to a
        // scrolling parent.
        lvAllFiles.setNestedScrollingEnabled(false);

        adapter = new AllFilesAdapter(getActivity(), allFilesResponses, (view, position, response, type) -> {
        });
        lvAllFiles.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the bound view references, since the view is destroyed while the fragment may live
        // on.
        unbinder.unbind();
    }


}
