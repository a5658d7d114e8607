/*
 * Shows the offer list in a bottom sheet dialog and lets the user delete offers from it.
 * onCreateView inflates the layout and calls showData, which takes the offer list from
 * OffersFragment.DataModelHolder when it has data and hands it to MyOffersListAdapter. A "Delete"
 * action from the adapter leads to callDeleteOffer, which sends the request through
 * GetRetrofitCallback. Only a reply whose Message is "Success" removes the row from the list the
 * adapter shares, and then the list is redrawn.
 */
package com.obdelio.Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.obdelio.Adapters.MyOffersListAdapter;
import com.obdelio.AppUtils.ConnectivityDetector;
import com.obdelio.AppUtils.SessionManager;
import com.obdelio.Fragments.tablet.OffersFragment;
import com.obdelio.Model.request.DeleteOfferRequest;
import com.obdelio.Model.response.AllOfferResponse;
import com.obdelio.R;
import com.obdelio.Service.GetRetrofitCallback;

import java.util.ArrayList;

import org.json.JSONObject;

public class OfferBottomSheet extends BottomSheetDialogFragment {

    /**
     * Runs once the dialog exists. getDialog() is null when the fragment is not shown as a dialog,
     * and the resize is skipped then.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretch the bottom sheet to the full height
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    MyOffersListAdapter adapter;
    /**
     * Starts empty so the adapter gets a non-null list even when the holder has nothing to give.
     */
    private ArrayList<AllOfferResponse> modelArrayList=new ArrayList<>();
    View v;
    AppCompatImageView ic_close;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        v= inflater.inflate(R.layout.dialog_offers , container, false);
        ic_close= v.findViewById(R.id.ic_close);

        // Needs v and ic_close assigned first, since showData reads both.
        showData();

        return v;
    }

    private void showData() {

        // The lambda's v is the clicked view, not the inflated layout field.
        ic_close.setOnClickListener(v->{
            dismiss();
        });

        // When the holder has data, its list replaces the empty default, so the adapter and later
        // removals work on that list object.
        if (OffersFragment.DataModelHolder.hasData()) {
            modelArrayList = OffersFragment.DataModelHolder.getData();
        }
        RecyclerView lvCountry=v.findViewById(R.id.lvCountry);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        lvCountry.setLayoutManager(mLayoutManager);
        lvCountry.setHasFixedSize(true);

        adapter = new MyOffersListAdapter(getActivity(), modelArrayList, (view, position, response, type) -> {
            // Only the "Delete" type, matched case-insensitively, starts a request; other adapter
            // actions are ignored.
            if(type.equalsIgnoreCase("Delete")){
                callDeleteOffer(String.valueOf(response.getID()),position);
            }
        });
        lvCountry.setAdapter(adapter);

    }



    /**
     * Checks connectivity, builds the request from the session's unique key and the offer ID, and
     * sends it. An out-of-range position throws on get, and the outer catch logs it, so nothing is
     * sent.
     */
    private void callDeleteOffer(String offerId,int position) {
        try {
            if (ConnectivityDetector.isConnectingToInternet(getActivity())) {
                // The reply removes this row itself: an earlier delete's reply may move it first.
                AllOfferResponse offer = modelArrayList.get(position);

                DeleteOfferRequest modelRequest=new DeleteOfferRequest();
                modelRequest.setUniquekey(SessionManager.getUniqueKey(getActivity()));

                DeleteOfferRequest.Offers model=new DeleteOfferRequest.Offers();
                model.setID(offerId);
                modelRequest.setOffers(model);

                new GetRetrofitCallback(getActivity(), modelRequest, 1,
                        "DeleteOffer", (jsonString, isSuccess, message) -> {
                    try {
                        // The row stays when the call fails or when Message is anything but
                        // "Success". A reply without Message makes getString throw, which the
                        // inner catch logs.
                        if (isSuccess) {
                            JSONObject modelResponse = new JSONObject(jsonString);
                            String status=modelResponse.getString("Message");
                            if(status.equalsIgnoreCase("Success")){
                                // Removes by object rather than index, then redraws every row,
                                // since the positions after it shift.
                                modelArrayList.remove(offer);
                                adapter.notifyDataSetChanged();
                                Toast.makeText(getActivity(), "Successfully Deleted.", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

            } else {
                Toast.makeText(getActivity(), "Internet is not available.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
