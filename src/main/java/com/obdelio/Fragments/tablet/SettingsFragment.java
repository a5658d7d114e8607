/*
 * Each settings row opens a dialog or a picker, and each dialog talks to the server in one of two
 * ways: through GetRetrofitCallback with a request object, or, for uploads, through a multipart
 * ApiService call. Replies are JSON objects: Message is Success on success, and Response holds the
 * data or an error text. The profile dialog and the picture picker share ivUser and picture. The
 * template dialog shares templates, templateAdapter and chosen with the list loader, so a newly
 * opened dialog of the same kind takes these fields over.
 */
package com.obdelio.Fragments.tablet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kyleduo.switchbutton.SwitchButton;
import com.obdelio.Adapters.CountryAdapter;
import com.obdelio.Adapters.SendThankAdapter;
import com.obdelio.AppUtils.Constants;
import com.obdelio.AppUtils.SessionManager;
import com.obdelio.Model.ChangePassRequest;
import com.obdelio.Model.CountryModel;
import com.obdelio.Model.request.DeleteThankYouRequesrt;
import com.obdelio.Model.request.EditThankYouRequest;
import com.obdelio.Model.request.InsertThankYouRequest;
import com.obdelio.Model.request.ThankYouMessageRequesr;
import com.obdelio.Model.request.ThankYouResponse;
import com.obdelio.Model.request.UniquekeyModel;
import com.obdelio.R;
import com.obdelio.Service.ApiService;
import com.obdelio.Service.GetRetrofitCallback;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.vincent.filepicker.filter.entity.NormalFile;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The hub's settings: the user's profile, password, documents (the meeting's slides) and the
 * announcement and invitation templates. The switches and the check box are shown only.
 */
public class SettingsFragment extends Fragment {

    /**
     * Request codes that let onActivityResult tell the picture picker's result from the document
     * picker's.
     */
    private static final int REQUEST_PICTURE = 101;
    private static final int REQUEST_DOCUMENTS = 1024;

    @BindView(R.id.tv_profie)
    TextView tvProfie;
    @BindView(R.id.ckNoti)
    CheckBox ckNoti;
    @BindView(R.id.ll_profile)
    LinearLayout llProfile;
    @BindView(R.id.tv_change)
    TextView tvChange;
    @BindView(R.id.ll_change)
    LinearLayout llChange;
    @BindView(R.id.viewLostLpoForm)
    View viewLostLpoForm;
    @BindView(R.id.tv_upload)
    TextView tvUpload;
    @BindView(R.id.ll_upload)
    LinearLayout llUpload;
    @BindView(R.id.viewLost)
    View viewLost;
    @BindView(R.id.tvvideo_mute)
    TextView tvvideoMute;
    @BindView(R.id.sb_video_mute)
    SwitchButton sbVideoMute;
    @BindView(R.id.ll_video_mute)
    LinearLayout llVideoMute;
    @BindView(R.id.viewFound)
    View viewFound;
    @BindView(R.id.tv_vibrate)
    TextView tvVibrate;
    @BindView(R.id.sb_video_vibrate)
    SwitchButton sbVideoVibrate;
    @BindView(R.id.ll_vibrate)
    LinearLayout llVibrate;
    @BindView(R.id.viewTerms)
    View viewTerms;
    @BindView(R.id.tv_audio_mute)
    TextView tvAudioMute;
    @BindView(R.id.sb_audio_mute)
    SwitchButton sbAudioMute;
    @BindView(R.id.ll_audio)
    LinearLayout llAudio;
    @BindView(R.id.viewFAQ)
    View viewFAQ;
    @BindView(R.id.tv_audio_vibrate)
    TextView tvAudioVibrate;
    @BindView(R.id.sb_audio_vibrate)
    SwitchButton sbAudioVibrate;
    @BindView(R.id.ll_audio_vibrate)
    LinearLayout llAudioVibrate;
    @BindView(R.id.viewTechnical)
    View viewTechnical;
    @BindView(R.id.tv_custom_thank)
    TextView tvCustomThank;
    @BindView(R.id.ll_custom_thank)
    LinearLayout llCustomThank;
    @BindView(R.id.viewChange)
    View viewChange;
    @BindView(R.id.tv_custom_meeting)
    TextView tvCustomMeeting;
    @BindView(R.id.ll_custom_meeting)
    LinearLayout llCustomMeeting;
    @BindView(R.id.iv_hint_upload)
    ImageView ivHintUpload;
    /**
     * Set in onCreateView and used in onDestroyView to release the bound views.
     */
    Unbinder unbinder;

    /** The profile dialog's picture and the picture picked for it (null: none picked). */
    private ImageView ivUser;
    /**
     * The file to upload as the new profile picture: onActivityResult sets it, and submit reads
     * it.
     */
    private File picture;
    /** The templates of the open template dialog, and the one tapped (null: none). */
    private final ArrayList<ThankYouResponse> templates = new ArrayList<>();
    /**
     * Rebuilt each time the template dialog opens; both its row listener and loadTemplates refer
     * to it.
     */
    private SendThankAdapter templateAdapter;
    /**
     * Both save and delete read this; it holds a model taken from the current templates list.
     */
    private ThankYouResponse chosen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // ButterKnife binds the @BindView fields and the @OnClick handler to this view; the
        // returned Unbinder undoes it.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the view fields, so the fragment does not hold on to the destroyed
        // views.
        unbinder.unbind();
    }

    @OnClick({R.id.ll_profile, R.id.ll_change, R.id.ll_upload, R.id.ll_custom_thank, R.id.ll_custom_meeting, R.id.iv_hint_upload})
    public void onViewClicked(View view) {
        // Branches on view id, so these cases must match the ids listed in @OnClick.
        switch (view.getId()) {
            case R.id.ll_profile:
                loadProfile();
                break;
            case R.id.ll_change:
                changePassword();
                break;
            case R.id.ll_upload:
                Intent intent = new Intent(getActivity(), NormalFilePickActivity.class);
                // MaxNumber and Suffix are the file picker's extras: up to 9 files, of type jpg,
                // jpeg or png only.
                intent.putExtra("MaxNumber", 9);
                intent.putExtra("Suffix", new String[]{"jpg", "jpeg", "png"});
                // The result comes back to onActivityResult as REQUEST_DOCUMENTS and is uploaded
                // there at once, with no confirmation step.
                startActivityForResult(intent, REQUEST_DOCUMENTS);
                break;
            case R.id.ll_custom_thank:
                // The flag picks the template kind: false for the message (announcement)
                // templates, true for the invite templates.
                openTemplates(false);
                break;
            case R.id.ll_custom_meeting:
                openTemplates(true);
                break;
            case R.id.iv_hint_upload:
                Toast.makeText(getActivity(), "Upload pictures to show as slides in a meeting (Share slides).", Toast.LENGTH_LONG).show();
                break;
        }
    }

    private void loadProfile() {
        UniquekeyModel request = new UniquekeyModel();
        // getProfile identifies the user only by the session's unique key.
        request.setUniquekey(SessionManager.getUniqueKey(getActivity()));
        new GetRetrofitCallback(getActivity(), request, 1, "getProfile", (result, success, message) -> {
            try {
                // Both the success flag and the reply's Message must say success. Anything else,
                // including a reply that is not JSON, leaves the screen unchanged apart from a
                // printed stack trace.
                if (success && new JSONObject(result).getString("Message").equalsIgnoreCase("Success")) {
                    openProfile(new JSONObject(result).getJSONObject("Response"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The profile dialog, read-only until its edit button enables the fields and shows submit.
     * The country comes from getCountry's list; a tap on the picture picks a new one.
     */
    private void openProfile(JSONObject profile) {
        // Inflated with a null parent because the dialog supplies its own container.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_visit_profile, null);
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(dialogView).create();
        dialog.show();
        EditText edtFirst = dialogView.findViewById(R.id.edt_first);
        EditText edtLast = dialogView.findViewById(R.id.edt_last);
        EditText edtTitle = dialogView.findViewById(R.id.edt_title);
        EditText edtSpe = dialogView.findViewById(R.id.edt_spe);
        EditText edtCountry = dialogView.findViewById(R.id.edt_country);
        EditText edtEmail = dialogView.findViewById(R.id.edt_email);
        View cvSubmit = dialogView.findViewById(R.id.cvSubmit);
        View ivEdit = dialogView.findViewById(R.id.iv_edit);
        ivUser = dialogView.findViewById(R.id.ivUser);
        // Reset here, so that submit sends a picture only if one was picked while this dialog was
        // open.
        picture = null;
        // The fields that the edit button unlocks. Email is not among them, so it stays read-only
        // throughout.
        EditText[] editable = {edtFirst, edtLast, edtTitle, edtSpe, edtCountry};
        for (EditText field : editable) {
            field.setEnabled(false);
        }
        edtEmail.setEnabled(false);
        // The picture is disabled as well, so a tap cannot open the picker before edit is pressed.
        ivUser.setEnabled(false);
        // EditProfile takes no password: it changes through ll_change
        dialogView.findViewById(R.id.til_pass).setVisibility(View.GONE);
        cvSubmit.setVisibility(View.GONE);
        ivEdit.setVisibility(View.VISIBLE);

        ((TextView) dialogView.findViewById(R.id.tvName)).setText(profile.optString("FullName"));
        // optString returns a value instead of throwing for a missing key, so an incomplete
        // profile still fills the dialog.
        edtFirst.setText(profile.optString("FirstName"));
        edtLast.setText(profile.optString("LastName"));
        edtTitle.setText(profile.optString("Title"));
        edtSpe.setText(profile.optString("Speciality"));
        edtCountry.setText(profile.optString("Country"));
        edtEmail.setText(profile.optString("Email"));
        // circleCropTransform crops the loaded picture to a circle, and the placeholder shows
        // while it loads or if the load fails.
        Glide.with(this).load(profile.optString("Profile"))
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.ic_action_account_circle)).into(ivUser);

        // Edit only unlocks the fields; nothing is sent until submit is pressed.
        ivEdit.setOnClickListener(v -> {
            for (EditText field : editable) {
                field.setEnabled(true);
            }
            ivUser.setEnabled(true);
            cvSubmit.setVisibility(View.VISIBLE);
        });
        // Made non-focusable, so a tap opens the country list instead of the keyboard.
        edtCountry.setFocusable(false);
        edtCountry.setOnClickListener(v -> pickCountry(edtCountry));
        // Matisse allows at most one image. The result arrives in onActivityResult as
        // REQUEST_PICTURE, which sets picture and replaces the shown image.
        ivUser.setOnClickListener(v -> Matisse.from(this).choose(MimeType.ofImage(), true).maxSelectable(1).forResult(REQUEST_PICTURE));
        dialogView.findViewById(R.id.iv_close).setOnClickListener(v -> dialog.dismiss());
        cvSubmit.setOnClickListener(v -> {
            // With no picture picked, an empty part array is sent, so the request carries only the
            // text fields.
            MultipartBody.Part[] image = picture == null ? new MultipartBody.Part[0] : new MultipartBody.Part[]{
                    MultipartBody.Part.createFormData("image", picture.getName(), RequestBody.create(MediaType.parse("image/*"), picture))};
            // Every text value goes as a text/plain part. ChannelName is not editable here and is
            // sent back as it was read. The dialog closes only on a Success reply.
            api().EditProfile(image, text(edtFirst.getText().toString()), text(edtLast.getText().toString()),
                    text(profile.optString("ChannelName")), text(edtCountry.getText().toString()), text(edtTitle.getText().toString()),
                    text(edtSpe.getText().toString()), text(SessionManager.getUniqueKey(getActivity())))
                    .enqueue(toastReply("Profile updated successfully.", dialog::dismiss));
        });
    }

    /** getCountry's list in a dialog; the tapped country goes into the field. */
    private void pickCountry(EditText edtCountry) {
        // SearchItem is sent with no request object. Its Response is a JSON array of countries,
        // read into CountryModel objects with Gson.
        new GetRetrofitCallback(getActivity(), null, 1, "SearchItem", (result, success, message) -> {
            try {
                if (success && new JSONObject(result).getString("Message").equalsIgnoreCase("Success")) {
                    // The TypeToken subclass keeps the list's element type, which Gson cannot see
                    // through a plain class literal.
                    ArrayList<CountryModel> countries = new Gson().fromJson(new JSONObject(result).getJSONArray("Response").toString(),
                            new TypeToken<ArrayList<CountryModel>>() {
                            }.getType());
                    // A bare RecyclerView is the whole dialog view, and a new list dialog is built
                    // on every tap of the country field.
                    RecyclerView list = new RecyclerView(getActivity());
                    list.setLayoutManager(new LinearLayoutManager(getActivity()));
                    // The dialog is created before the adapter, so the row listener can dismiss
                    // it.
                    AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(list).create();
                    list.setAdapter(new CountryAdapter(getActivity(), countries, (view, position, model, value) -> {
                        edtCountry.setText(model.getName());
                        dialog.dismiss();
                    }));
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /** ChangePassword with the old and new password; on Success the new one is stored. */
    private void changePassword() {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_change_password, null);
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(dialogView).create();
        dialog.show();
        EditText edtOld = dialogView.findViewById(R.id.edt_old_password);
        EditText edtNew = dialogView.findViewById(R.id.edt_new_password);
        dialogView.findViewById(R.id.btn_change).setOnClickListener(v -> {
            ChangePassRequest request = new ChangePassRequest();
            request.setUniquekey(SessionManager.getUniqueKey(getActivity()));
            request.setOldPassword(edtOld.getText().toString());
            request.setNewPassword(edtNew.getText().toString());
            new GetRetrofitCallback(getActivity(), request, 1, "ChangePassword", (result, success, message) -> {
                try {
                    if (success) {
                        JSONObject reply = new JSONObject(result);
                        // On a refusal the dialog stays open for another try.
                        if (reply.getString("Message").equalsIgnoreCase("Success")) {
                            // the contact list sends the stored password: the next load must not
                            // find it changed
                            SessionManager.saveUserData(getActivity(), SessionManager.getUserName(getActivity()),
                                    edtNew.getText().toString(), SessionManager.getFullName(getActivity()));
                            dialog.dismiss();
                        }
                        // The reply's Response text is toasted on success and refusal alike.
                        Toast.makeText(getActivity(), reply.getString("Response"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result changes nothing; picture keeps its earlier value.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // obtainPathResult gives the picked files' paths. Only the first is used, since the picker
        // allows one.
        if (requestCode == REQUEST_PICTURE && !Matisse.obtainPathResult(data).isEmpty()) {
            picture = new File(Matisse.obtainPathResult(data).get(0));
            // ivUser is the picture view of the profile dialog opened last, as set in openProfile.
            Glide.with(this).load(picture).apply(RequestOptions.circleCropTransform()).into(ivUser);
        } else if (requestCode == REQUEST_DOCUMENTS) {
            // ResultPickFILE is the file picker's result extra; each chosen file becomes one
            // "files" part.
            ArrayList<NormalFile> files = data.getParcelableArrayListExtra("ResultPickFILE");
            MultipartBody.Part[] parts = new MultipartBody.Part[files.size()];
            for (int i = 0; i < files.size(); i++) {
                File file = new File(files.get(i).getPath());
                // The MIME type comes from the picker. String.valueOf turns a null type into the
                // text "null", which MediaType.parse rejects by returning null, so that part is
                // sent with no content type.
                parts[i] = MultipartBody.Part.createFormData("files", file.getName(),
                        RequestBody.create(MediaType.parse(String.valueOf(files.get(i).getMimeType())), file));
            }
            // All picked files go in one upload call, together with the session key as a text
            // part.
            api().UploadDocumentsData(parts, text(SessionManager.getUniqueKey(getActivity())))
                    .enqueue(toastReply("Documents uploaded successfully.", () -> { }));
        }
    }

    /** Retrofit for the multipart calls, which GetRetrofitCallback does not make. */
    private static ApiService api() {
        // A new Retrofit client is built on every call, with the same base URL and Gson converter
        // for every multipart request.
        return new Retrofit.Builder()
                .baseUrl(Constants.retrofitBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /** Toasts a multipart call's reply: the given text on Success, else the reply's Response. */
    private Callback<ResponseBody> toastReply(String done, Runnable onSuccess) {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The body is read as text and parsed. A reply that is not a JSON object with a
                // Message field lands in the catch and shows no toast.
                try {
                    JSONObject reply = new JSONObject(response.body().string());
                    if (reply.getString("Message").equalsIgnoreCase("Success")) {
                        onSuccess.run();
                        // onSuccess runs before the toast: it dismisses the profile dialog, and it
                        // does nothing for uploads.
                        Toast.makeText(getActivity(), done, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), reply.getString("Response"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network and conversion failures all get the same toast. Retrofit delivers this
                // callback on the main thread on Android.
                Toast.makeText(getActivity(), "Failed, please try again.", Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * The templates of one kind: a tap on one chooses it and puts its text in the field; add,
     * save and delete send the Insert, Edit and Delete call, and each reply reloads the list.
     */
    private void openTemplates(boolean invite) {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_custom_template, null);
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(dialogView).create();
        dialog.show();
        ((TextView) dialogView.findViewById(R.id.tv_template_title)).setText(invite ? R.string.settings_custom_meeting : R.string.settings_custom_thank);
        EditText edtTemplate = dialogView.findViewById(R.id.edt_template);
        RecyclerView lvThank = dialogView.findViewById(R.id.lv_thank);
        TextView tvNoDataFound = dialogView.findViewById(R.id.tvNoDataFound);
        lvThank.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The shared list is emptied and the choice cleared before the new adapter attaches, so
        // the dialog never shows the previous dialog's templates.
        templates.clear();
        chosen = null;
        templateAdapter = new SendThankAdapter(getActivity(), templates, (view, position, model, value) -> {
            // Only one template can be chosen at a time: every flag is cleared before the tapped
            // one is set, and notifyDataSetChanged redraws all the checks.
            for (ThankYouResponse template : templates) {
                template.setEdit(false);
            }
            model.setEdit(true);
            chosen = model;
            // The field then holds the chosen template's text; save sends the field's text back as
            // the template's new text.
            edtTemplate.setText(model.getName());
            templateAdapter.notifyDataSetChanged();
        });
        lvThank.setAdapter(templateAdapter);
        // kind completes the API names. For example, "Insert" + "Invite" + "Template" gives
        // InsertInviteTemplate, and the message kind gives InsertMessageTemplate.
        String kind = invite ? "Invite" : "Message";
        // Refetches the templates of this dialog's kind into the shared list and toggles the list
        // against the empty text.
        Runnable reload = () -> loadTemplates(invite, lvThank, tvNoDataFound);

        dialogView.findViewById(R.id.iv_close).setOnClickListener(v -> dialog.dismiss());
        dialogView.findViewById(R.id.btn_add).setOnClickListener(v -> {
            InsertThankYouRequest request = new InsertThankYouRequest();
            request.setUniquekey(SessionManager.getUniqueKey(getActivity()));
            InsertThankYouRequest.Template template = new InsertThankYouRequest.Template();
            // Add sends the field's text as a new template and needs no chosen one. The request
            // sets only the template of this dialog's kind.
            template.setName(edtTemplate.getText().toString());
            if (invite) {
                request.setInviteTemplate(template);
            } else {
                request.setMessageTemplate(template);
            }
            changeTemplate(request, "Insert" + kind + "Template", edtTemplate, reload);
        });
        dialogView.findViewById(R.id.btn_save).setOnClickListener(v -> {
            // Save and delete both act on chosen, so each refuses with a toast until a row has
            // been tapped.
            if (chosen == null) {
                Toast.makeText(getActivity(), "Please select at least one.", Toast.LENGTH_SHORT).show();
                return;
            }
            EditThankYouRequest request = new EditThankYouRequest();
            request.setUniquekey(SessionManager.getUniqueKey(getActivity()));
            EditThankYouRequest.Template template = new EditThankYouRequest.Template();
            // The numeric ID is sent as text.
            template.setID(String.valueOf(chosen.getID()));
            template.setName(edtTemplate.getText().toString());
            if (invite) {
                request.setInviteTemplate(template);
            } else {
                request.setMessageTemplate(template);
            }
            changeTemplate(request, "Edit" + kind + "Template", edtTemplate, reload);
        });
        dialogView.findViewById(R.id.btn_delete).setOnClickListener(v -> {
            if (chosen == null) {
                Toast.makeText(getActivity(), "Please select at least one.", Toast.LENGTH_SHORT).show();
                return;
            }
            DeleteThankYouRequesrt request = new DeleteThankYouRequesrt();
            request.setUniquekey(SessionManager.getUniqueKey(getActivity()));
            if (invite) {
                DeleteThankYouRequesrt.InviteTemplate template = new DeleteThankYouRequesrt.InviteTemplate();
                template.setID(String.valueOf(chosen.getID()));
                request.setInviteTemplate(template);
            } else {
                DeleteThankYouRequesrt.MessageTemplate template = new DeleteThankYouRequesrt.MessageTemplate();
                template.setID(String.valueOf(chosen.getID()));
                request.setMessageTemplate(template);
            }
            changeTemplate(request, "Delete" + kind + "Template", edtTemplate, reload);
        });
        // The first load fills the list once the dialog is showing.
        reload.run();
    }

    /** Sends one template change; a refusal is toasted, and the list is loaded again. */
    private void changeTemplate(Object request, String apiName, EditText edtTemplate, Runnable reload) {
        new GetRetrofitCallback(getActivity(), request, 1, apiName, (result, success, message) -> {
            try {
                if (success) {
                    JSONObject reply = new JSONObject(result);
                    if (reply.getString("Message").equalsIgnoreCase("Success")) {
                        // The field is cleared only on Success; after a refusal it keeps its text
                        // for another try.
                        edtTemplate.setText("");
                    } else {
                        Toast.makeText(getActivity(), reply.getString("Response"), Toast.LENGTH_SHORT).show();
                    }
                    // Reload runs after both outcomes, so after any answered call the list shows
                    // the server's current templates.
                    reload.run();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Replaces the shared list with the server's templates of one kind, then shows either the list
     * or the empty text. The list stays as it was when the call fails or the reply is not Success.
     */
    private void loadTemplates(boolean invite, RecyclerView lvThank, TextView tvNoDataFound) {
        ThankYouMessageRequesr request = new ThankYouMessageRequesr();
        request.setUniquekey(SessionManager.getUniqueKey(getActivity()));
        new GetRetrofitCallback(getActivity(), request, 1, invite ? "InviteList" : "MessageList", (result, success, message) -> {
            try {
                if (success && new JSONObject(result).getString("Message").equalsIgnoreCase("Success")) {
                    JSONObject reply = new JSONObject(result);
                    templates.clear();
                    // The choice is dropped because the reloaded models are new objects, and
                    // chosen would otherwise point at one no longer in the list.
                    chosen = null;
                    templates.addAll(new Gson().<ArrayList<ThankYouResponse>>fromJson(reply.getJSONArray("Response").toString(),
                            new TypeToken<ArrayList<ThankYouResponse>>() {
                            }.getType()));
                    // templateAdapter is the one created by the open dialog and wraps this same
                    // list, so a notify is enough to redraw it.
                    templateAdapter.notifyDataSetChanged();
                    // An empty reply hides the list and shows tvNoDataFound instead.
                    lvThank.setVisibility(templates.isEmpty() ? View.GONE : View.VISIBLE);
                    tvNoDataFound.setVisibility(templates.isEmpty() ? View.VISIBLE : View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
