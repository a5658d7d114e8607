/*
 * Shows the offer list in a dialog built as a bottom sheet whose width comes from a dimension
 * resource, and lets the user delete offers. onCreateDialog swaps in CustomWidthBottomSheetDialog,
 * while onCreateView inflates the layout and showData fills MyOffersListAdapter from
 * OffersFragment.DataModelHolder. A "Delete" from the adapter calls callDeleteOffer, which posts
 * the request through GetRetrofitCallback and drops the row only after a "Success" reply.
 */
package com.obdelio.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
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

public class PopupOffersFragment extends AppCompatDialogFragment {

    /**
     * Passing getTheme() keeps the fragment's theme on the replacement dialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new CustomWidthBottomSheetDialog(getActivity(), getTheme());
    }

    /**
     * Bottom sheet dialog whose window width is set from R.dimen.bottom_sheet_width when it is
     * created.
     */
    static class CustomWidthBottomSheetDialog extends BottomSheetDialog {

        public CustomWidthBottomSheetDialog(@NonNull Context context, @StyleRes int theme) {
            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Use the configured sheet width, falling back to full width
            final int dialogWidth = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.bottom_sheet_width);
            // Runs after super.onCreate, so this is the layout left on the window when creation
            // ends. A dimension resolving to 600 px gives a 600 px wide window, and one resolving
            // to 0 falls back to MATCH_PARENT. Height is full in both cases.
            getWindow().setLayout(dialogWidth > 0 ? dialogWidth : ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    MyOffersListAdapter adapter;
    /**
     * Empty default, so the adapter has a list to show when the holder is empty.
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

        // Must follow the assignments of v and ic_close, since showData reads both.
        showData();

        return v;
    }

    private void showData() {

        ic_close.setOnClickListener(v->{
            dismiss();
        });

        // A list from the holder takes the place of the default, and later deletions remove from
        // that same list.
        if (OffersFragment.DataModelHolder.hasData()) {
            modelArrayList = OffersFragment.DataModelHolder.getData();
        }
        RecyclerView lvCountry=v.findViewById(R.id.lvCountry);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        lvCountry.setLayoutManager(mLayoutManager);
        lvCountry.setHasFixedSize(true);

        adapter = new MyOffersListAdapter(getActivity(), modelArrayList, (view, position, response, type) -> {
            // Any adapter action other than "Delete", ignoring case, does nothing here.
            if(type.equalsIgnoreCase("Delete")){
                callDeleteOffer(String.valueOf(response.getID()),position);
            }
        });
        lvCountry.setAdapter(adapter);

    }



    /**
     * Without connectivity, only a toast is shown. Otherwise the request carries the session's
     * unique key and the offer ID. A position past the end of the list throws on get, the outer
     * catch logs it, and no request goes out.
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
                        // A failed call, a Message other than "Success", or a missing Message key
                        // leaves the list unchanged; in the last case getString throws and the
                        // catch below logs it.
                        if (isSuccess) {
                            JSONObject modelResponse = new JSONObject(jsonString);
                            String status=modelResponse.getString("Message");
                            if(status.equalsIgnoreCase("Success")){
                                // Removes by object, then does a full redraw, because every later
                                // row moves up one position.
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
