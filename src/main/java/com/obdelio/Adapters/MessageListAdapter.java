/*
 * Turns a list of MessageResponse chat entries into RecyclerView rows, choosing one of thirteen
 * view types for each entry. The choice rests on whether the sender id equals the logged-in id,
 * plus the entry's type string, missed-call code and upload flags. getItemViewType picks the type,
 * onCreateViewHolder inflates the matching layout and holder class, and onBindViewHolder hands the
 * entry at that position to that holder's bind method. The inner holders share the adapter's
 * context, message list, login id and listener through the enclosing instance. Each bind formats
 * the created-date string into a date plus hours:minutes label and sends taps back to the caller
 * through OnItemClickListener with a media kind and a view or download action.
 */
package com.obdelio.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obdelio.AppUtils.Utils;
import com.obdelio.Model.response.MessageResponse;
import com.obdelio.R;

import java.util.ArrayList;

/**
 * <h1>MessageListAdapter</h1>
 * MessageListAdapter is the adapter class for the recycler view.
 */
public class MessageListAdapter extends RecyclerView.Adapter {
    /**
     * Used by every bind for Utils.convertDate and, through its application context, for Glide
     * image loads; layouts are inflated from the parent's context instead.
     */
    private Context mContext;
    /**
     * The constructor keeps the caller's list object itself, so getItemCount, every bind and the
     * long-press lookups read whatever the caller has put in it. RecyclerView only redraws rows
     * after the caller notifies the adapter of a change.
     */
    private ArrayList<MessageResponse> mMessageList;
    /**
     * Logged-in user id kept as text; getItemViewType and MisscallHolder parse it to an int on
     * each use and compare it with getFromID() to tell outgoing entries from incoming ones.
     */
    String loginId;

    /**
     * View type codes returned by getItemViewType and matched again in onCreateViewHolder and
     * onBindViewHolder. Each code must stay distinct, because the same value selects both the
     * inflated layout and the holder class that the bind switch casts to.
     */
    private static final int MESSAGE_SENT = 1;
    private static final int MESSAGE_RECEIVED = 2;

    private static final int IMAGE_RECEIVED = 3;
    private static final int IMAGE_SENT = 4;

    private static final int VIDEO_RECEIVED = 5;
    private static final int VIDEO_SENT = 6;

    private static final int AUDIO_RECEIVED = 7;
    private static final int AUDIO_SENT = 8;

    private static final int FILES_RECEIVED = 9;
    private static final int FILES_SENT = 10;
    /**
     * UPLOADING is used for an outgoing image whose image-upload flag is set, and SENDING for an
     * outgoing Text entry whose audio-upload flag is set. MISS_CALL covers Text entries on either
     * side whose missed-call code is not 0, 4 or 5.
     */
    private static final int UPLOADING = 11;
    private static final int SENDING = 12;
    private static final int MISS_CALL = 13;

    /**
     * May be null; every tap handler checks it before calling, so with no listener taps do
     * nothing, while long presses on sent rows are still consumed.
     */
    OnItemClickListener onItemClickListener;

    /**
     * Stores the four arguments without checking them. A non-numeric loginId is not rejected here;
     * it only surfaces later, when getItemViewType shows every entry as received text and
     * MisscallHolder.bind throws on it.
     */
    public MessageListAdapter(Context context, ArrayList<MessageResponse> messageList, String loginId, OnItemClickListener onItemClickListener) {
        mContext = context;
        mMessageList = messageList;
        this.loginId = loginId;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The row count is the current size of the shared list, so it follows the caller's edits to
     * that list.
     */
    @Override
    public int getItemCount() {
        return mMessageList.size();
    }


    /**
     * The method returns int as per the object type
     *
     * @param position The position of the list item.
     * @return The int value as per if progress bar, Sent and Received items
     */
    @Override
    public int getItemViewType(int position) {
        // Type strings are compared case-insensitively in a fixed order. For example, an outgoing
        // entry with type IMAGE and the image-upload flag set gives UPLOADING, and once that flag
        // is cleared and the row is rebound it gives IMAGE_SENT, so the row swaps from the
        // progress layout to the image layout.
        try {
            MessageResponse messageResponse = mMessageList.get(position);
            // loginId is parsed again on every call. A non-numeric loginId throws
            // NumberFormatException, which the catch below turns into MESSAGE_RECEIVED. Everything
            // in this branch is a message whose sender id equals the logged-in id.
            if (messageResponse.getFromID().equals(Integer.parseInt(loginId))) {
                /**
                 * If Message is send by you then
                 * return this section
                 * */
                if (messageResponse.getIsType().equalsIgnoreCase("Text")) {
                    // The audio-upload flag is tested before the missed-call code, so an outgoing
                    // Text entry with an upload running shows the sending row whatever its
                    // missed-call code is.
                    if (messageResponse.isAudioUpload()) {
                        /**
                         * Audio upload in progress..
                         * */
                        return SENDING;
                    } else if (messageResponse.getMisscallType().equalsIgnoreCase("0") ||
                            messageResponse.getMisscallType().equalsIgnoreCase("4") ||
                            messageResponse.getMisscallType().equalsIgnoreCase("5")) {
                        /**
                         *  Text message sent by you.
                         * */
                        return MESSAGE_SENT;
                    } else {
                        /**
                         *  Any other missed call type.
                         * */
                        return MISS_CALL;
                    }
                } else if (messageResponse.getIsType().equalsIgnoreCase("image")) {
                    // Only outgoing images have an upload state; video, file and audio entries go
                    // straight to their sent layouts with no in-progress variant.
                    if (messageResponse.isImageUpload()) {
                        /**
                         * Image upload in progress..
                         * */
                        return UPLOADING;
                    } else {
                        /**
                         * Image Message send by you
                         * */
                        return IMAGE_SENT;
                    }
                } else if (messageResponse.getIsType().equalsIgnoreCase("video")) {
                    /**
                     * Video Message send by you
                     * */
                    return VIDEO_SENT;
                } else if (messageResponse.getIsType().equalsIgnoreCase("files")) {
                    /**
                     * Files Message send by you
                     * */
                    return FILES_SENT;
                } else if (messageResponse.getIsType().equalsIgnoreCase("file")) {
                    /**
                     * Files Message send by you
                     * */
                    return FILES_SENT;
                } else if (messageResponse.getIsType().equalsIgnoreCase("audio")) {
                    /**
                     * Audio Message send by you
                     * */
                    return AUDIO_SENT;
                } else if (messageResponse.getIsType().equalsIgnoreCase("4")) {
                    // The type strings 4 and 5 give the same result as the final else below: the
                    // plain sent text layout.
                    return MESSAGE_SENT;
                } else if (messageResponse.getIsType().equalsIgnoreCase("5")) {
                    return MESSAGE_SENT;
                } else if (messageResponse.getIsType().equalsIgnoreCase("5")) {
                    return MESSAGE_SENT;
                } else {
                    // Any type string not matched above shows its message as text.
                    return MESSAGE_SENT;
                }
            } else {
                /**
                 * If Message is received by you then
                 * return this section
                 * */
                if (messageResponse.getIsType().equalsIgnoreCase("Text")) {
                    // Incoming Text entries are not tested for upload flags; only the missed-call
                    // code decides the row. For example, code 0 gives MESSAGE_RECEIVED and code 2
                    // gives MISS_CALL.
                    if (messageResponse.getMisscallType().equalsIgnoreCase("0") ||
                            messageResponse.getMisscallType().equalsIgnoreCase("4") ||
                            messageResponse.getMisscallType().equalsIgnoreCase("5")) {
                        /**
                         *  Text message received by you.
                         * */
                        return MESSAGE_RECEIVED;
                    } else {
                        /**
                         *  Any other missed call type.
                         * */
                        return MISS_CALL;
                    }
                } else if (messageResponse.getIsType().equalsIgnoreCase("image")) {
                    /**
                     * Image Message received by you
                     * */
                    return IMAGE_RECEIVED;
                } else if (messageResponse.getIsType().equalsIgnoreCase("video")) {
                    /**
                     * Video Message received by you
                     * */
                    return VIDEO_RECEIVED;
                } else if (messageResponse.getIsType().equalsIgnoreCase("files")) {
                    /**
                     * Files Message received by you
                     * */
                    return FILES_RECEIVED;
                } else if (messageResponse.getIsType().equalsIgnoreCase("file")) {
                    /**
                     * Files Message received by you
                     * */
                    return FILES_RECEIVED;
                } else if (messageResponse.getIsType().equalsIgnoreCase("audio")) {
                    /**
                     * Audio Message received by you
                     * */
                    return AUDIO_RECEIVED;
                } else if (messageResponse.getIsType().equalsIgnoreCase("4")) {
                    return MESSAGE_RECEIVED;
                } else if (messageResponse.getIsType().equalsIgnoreCase("5")) {
                    return MESSAGE_RECEIVED;
                } else if (messageResponse.getIsType().equalsIgnoreCase("5")) {
                    return MESSAGE_RECEIVED;
                } else {
                    // Any incoming type string not matched above is shown as received text, the
                    // same fallback the outgoing side uses.
                    return MESSAGE_RECEIVED;
                }
            }
        } catch (NumberFormatException e) {
            // Only the loginId parse is caught here; the message is shown as received text. A
            // null type or missed-call string throws out of this method.
            e.printStackTrace();
            return MESSAGE_RECEIVED;
        }

    }

    // Inflates the appropriate layout according to the viewType.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch inflates with attachToRoot false because RecyclerView attaches the row
        // itself. The parent is still passed so that the layout's own layout params are resolved
        // against it.
        View view;
        if (viewType == MESSAGE_SENT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_sent, parent, false);
            return new SentMessageHolder(view);
        } else if (viewType == MESSAGE_RECEIVED) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_received, parent, false);
            return new ReceivedMessageHolder(view);
        } else if (viewType == IMAGE_RECEIVED) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_received, parent, false);
            return new ReceivedImageHolder(view);
        } else if (viewType == IMAGE_SENT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_sent, parent, false);
            return new SentImageHolder(view);
        } else if (viewType == VIDEO_SENT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_sent, parent, false);
            return new SentVideoHolder(view);
        } else if (viewType == VIDEO_RECEIVED) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_received, parent, false);
            return new ReceivedVideoHolder(view);
        } else if (viewType == AUDIO_SENT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio_sent, parent, false);
            return new SentAudioHolder(view);
        } else if (viewType == AUDIO_RECEIVED) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio_received, parent, false);
            return new ReceivedAudioHolder(view);
        } else if (viewType == FILES_SENT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_files_sent, parent, false);
            return new SentFilesHolder(view);
        } else if (viewType == FILES_RECEIVED) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_files_received, parent, false);
            return new ReceivedFilesHolder(view);
        } else if (viewType == UPLOADING) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_uploading_progress, parent, false);
            return new UploadingHolder(view);
        } else if (viewType == SENDING) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sending_progress, parent, false);
            return new SendMessageHolder(view);
        } else if (viewType == MISS_CALL) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsit_item_misscall, parent, false);
            return new MisscallHolder(view);
        }
        // getItemViewType gives no other type.
        return null;
    }

    // Passes the message object to a ViewHolder so that the contents can be bound to UI.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The entry is read fresh from the list by position on every bind, so a recycled holder
        // shows whatever the list holds at that slot now.
        MessageResponse message = mMessageList.get(position);
        // Switches on the holder's own view type, which RecyclerView recorded from getItemViewType
        // when it asked onCreateViewHolder for this holder.
        switch (holder.getItemViewType()) {
            case MESSAGE_SENT:
                ((SentMessageHolder) holder).bind(message);
                break;
            // Only the MESSAGE_SENT case ends with break. From this case on, control runs into
            // every later case, so each later case tests the holder's class before casting, and
            // only the case matching that class calls bind.
            case MESSAGE_RECEIVED:
                ((ReceivedMessageHolder) holder).bind(message);
            case IMAGE_RECEIVED:
                if (holder instanceof ReceivedImageHolder) {
                    ((ReceivedImageHolder) holder).bind(message);
                }
            case IMAGE_SENT:
                if (holder instanceof SentImageHolder) {
                    ((SentImageHolder) holder).bind(message);
                }
            case VIDEO_RECEIVED:
                if (holder instanceof ReceivedVideoHolder) {
                    ((ReceivedVideoHolder) holder).bind(message);
                }
            case VIDEO_SENT:
                if (holder instanceof SentVideoHolder) {
                    ((SentVideoHolder) holder).bind(message);
                }
            case AUDIO_RECEIVED:
                if (holder instanceof ReceivedAudioHolder) {
                    ((ReceivedAudioHolder) holder).bind(message);
                }
            case AUDIO_SENT:
                if (holder instanceof SentAudioHolder) {
                    ((SentAudioHolder) holder).bind(message);
                }
            case FILES_RECEIVED:
                if (holder instanceof ReceivedFilesHolder) {
                    ((ReceivedFilesHolder) holder).bind(message);
                }
            case FILES_SENT:
                if (holder instanceof SentFilesHolder) {
                    ((SentFilesHolder) holder).bind(message);
                }
            case UPLOADING:
                if (holder instanceof UploadingHolder) {
                    ((UploadingHolder) holder).bind(message);
                }
            case SENDING:
                if (holder instanceof SendMessageHolder) {
                    ((SendMessageHolder) holder).bind(message);
                }
            case MISS_CALL:
                if (holder instanceof MisscallHolder) {
                    ((MisscallHolder) holder).bind(message);
                }
        }
    }

    /**
     * This MisscallHolder use for the textual message Misscall view.
     */
    private class MisscallHolder extends RecyclerView.ViewHolder {
        /**
         * Both views are filled by bind: tv_message with a call-outcome text and tv_time with the
         * formatted created-date.
         */
        TextView tv_message, tv_time;

        /**
         * Missed-call rows register no click or long-press listener, so they never reach
         * OnItemClickListener.
         */
        MisscallHolder(View itemView) {
            super(itemView);
            tv_message = itemView.findViewById(R.id.tv_message);
            tv_time = itemView.findViewById(R.id.tv_time);
        }

        /**
         * Unlike the other binds, this one has no try block. A non-numeric loginId, a null
         * missed-call code, or a created-date that has no T or space separator therefore throws
         * out of onBindViewHolder.
         */
        @SuppressLint("SetTextI18n")
        void bind(MessageResponse message) {
            // The three Called texts are used only when the entry's sender id equals the parsed
            // login id and the code is 1, 2 or 3. For example, an outgoing entry with code 6
            // reaches this holder through getItemViewType, matches none of these branches, and
            // falls to the missed-call text below.
            if (message.getFromID() == Integer.parseInt(loginId) &&
                    message.getMisscallType().equalsIgnoreCase("1")) {
                tv_message.setText("Called " + message.getFromName() + " | Cancelled the call");
            } else if (message.getFromID() == Integer.parseInt(loginId) &&
                    message.getMisscallType().equalsIgnoreCase("2")) {
                tv_message.setText("Called " + message.getFromName() + " | Not available.");
            } else if (message.getFromID() == Integer.parseInt(loginId) &&
                    message.getMisscallType().equalsIgnoreCase("3")) {
                tv_message.setText("Called " + message.getFromName() + " | Busy.");
            } else {
                // Reached by every incoming missed-call entry and by outgoing entries whose code
                // is outside 1 to 3; the name shown comes from getToName().
                tv_message.setText("Missed call from " + message.getToName());
            }

            // An empty created-date leaves tv_time untouched, so a recycled holder keeps the
            // previous row's time label.
            if (!message.getCreateddate().equalsIgnoreCase("")) {
                // Values containing T are split on it, and others on a space. The first part goes
                // to Utils.convertDate and the second is cut to hours and minutes; for example, a
                // time part of 14:05:33 becomes 14:05.
                if (message.getCreateddate().contains("T")) {
                    String date[] = message.getCreateddate().split("T");
                    String dateConvert = Utils.convertDate(mContext, date[0]);
                    // The time part needs at least one colon, otherwise timeSplit[1] throws
                    // ArrayIndexOutOfBoundsException. A value with neither T nor a space fails
                    // earlier, at date[1].
                    String timeSplit[] = date[1].split(":");
                    String time = timeSplit[0] + ":" + timeSplit[1];
                    tv_time.setText(dateConvert + " " + time);
                } else {
                    String date[] = message.getCreateddate().split(" ");
                    String dateConvert = Utils.convertDate(mContext, date[0]);
                    String timeSplit[] = date[1].split(":");
                    String time = timeSplit[0] + ":" + timeSplit[1];
                    tv_time.setText(dateConvert + " " + time);
                }
            }
        }
    }

    /**
     * This SendMessageHolder use for the sending message view.
     */
    private class SendMessageHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the sending-progress layout for an outgoing Text entry whose audio-upload flag is
         * set; the row is shown exactly as inflated.
         */
        SendMessageHolder(View itemView) {
            super(itemView);
        }

        /**
         * Binds nothing, so the row shows no entry data until a rebind gives the entry a different
         * view type.
         */
        void bind(MessageResponse message) {
        }
    }


    /**
     * This UploadingHolder use for the uploading message view.
     */
    private class UploadingHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the uploading-progress layout for an outgoing image whose image-upload flag is
         * set; it takes no data from the entry.
         */
        UploadingHolder(View itemView) {
            super(itemView);
        }

        /**
         * Binds nothing. When the upload flag clears, getItemViewType returns IMAGE_SENT and
         * RecyclerView moves the row to a SentImageHolder.
         */
        void bind(MessageResponse message) {
        }
    }

    /**
     * This SentFilesHolder use for the sent message document view.
     */
    private class SentFilesHolder extends RecyclerView.ViewHolder {
        /**
         * Views of the sent file row: the time label, the tappable body rl_send, the status icon
         * iv_message, the progress bar that replaces that icon during a download, and the forward
         * icon.
         */
        TextView timeText;
        RelativeLayout rl_send;
        ImageView iv_message, iv_type;
        ProgressBar progressBar;
        ImageView iv_forward;

        SentFilesHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_time);
            rl_send = itemView.findViewById(R.id.rl_send);
            iv_message = itemView.findViewById(R.id.iv_message);
            iv_type = itemView.findViewById(R.id.iv_type);
            progressBar = itemView.findViewById(R.id.progressBar);
            iv_forward = itemView.findViewById(R.id.iv_forward);
            // The long press looks up the entry in the shared list at the holder's layout position
            // at press time and reports it as forward and view. The forward icon instead passes
            // the entry captured at bind. Returning true consumes the press, so no click follows
            // it.
            itemView.setOnLongClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, getAdapterPosition(), mMessageList.get(getLayoutPosition()), "forward", "view");
                }
                return true;
            });
        }

        /**
         * Formats the time, sets the two tap listeners, then sets progress and icon state. All of
         * it runs inside one try, so an exception at any step skips the remaining steps and leaves
         * those views and listeners as the previous binding set them.
         */
        void bind(MessageResponse message) {
            try {
                if (!message.getCreateddate().equalsIgnoreCase("")) {
                    if (message.getCreateddate().contains("T")) {
                        String date[] = message.getCreateddate().split("T");
                        String dateConvert = Utils.convertDate(mContext, date[0]);
                        String timeSplit[] = date[1].split(":");
                        String time = timeSplit[0] + ":" + timeSplit[1];
                        timeText.setText(dateConvert + " " + time);
                    } else {
                        String date[] = message.getCreateddate().split(" ");
                        String dateConvert = Utils.convertDate(mContext, date[0]);
                        String timeSplit[] = date[1].split(":");
                        String time = timeSplit[0] + ":" + timeSplit[1];
                        timeText.setText(dateConvert + " " + time);
                    }
                }
                // The listener is replaced on every bind so that it captures this binding's entry
                // rather than a recycled one.
                iv_forward.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getAdapterPosition(), message, "forward", "view");
                    }
                });
                // A tap on the row body reports file with view when the entry's isView flag is
                // true, and file with download otherwise. The icon chosen below reads the same
                // flag, so the icon matches the action the tap will report.
                rl_send.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        if (message.isView()) {
                            onItemClickListener.onItemClick(v, getAdapterPosition(), message, "file", "view");
                        } else {
                            onItemClickListener.onItemClick(v, getAdapterPosition(), message, "file", "download");
                        }
                    }
                });
                // While isDownload is true the progress bar replaces the icon. Both visibilities
                // are set on every bind because a recycled holder may arrive in either state.
                if (!message.isDownload()) {
                    progressBar.setVisibility(View.GONE);
                    iv_message.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    iv_message.setVisibility(View.GONE);
                }
                // isView true shows the eyes drawable and false shows the download drawable. This
                // choice is independent of the visibility set above, so the drawable is ready when
                // a download ends and the icon shows again.
                if (!message.isView()) {
                    iv_message.setImageResource(R.drawable.download);
                } else {
                    iv_message.setImageResource(R.drawable.eyes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This SentAudioHolder use for the sent message audio view.
     */
    private class SentAudioHolder extends RecyclerView.ViewHolder {
        /**
         * Same view set as the sent file row, bound to the sent audio layout.
         */
        TextView timeText;
        RelativeLayout rl_send;
        ImageView iv_message, iv_type;
        ProgressBar progressBar;
        ImageView iv_forward;

        SentAudioHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_time);
            rl_send = itemView.findViewById(R.id.rl_send);
            iv_message = itemView.findViewById(R.id.iv_message);
            iv_type = itemView.findViewById(R.id.iv_type);
            progressBar = itemView.findViewById(R.id.progressBar);
            iv_forward = itemView.findViewById(R.id.iv_forward);
            // Same long-press behaviour as the other sent rows: the entry is read from the list at
            // the layout position when the press happens, and the press is consumed.
            itemView.setOnLongClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, getAdapterPosition(), mMessageList.get(getLayoutPosition()), "forward", "view");
                }
                return true;
            });
        }

        /**
         * Follows the same steps as the sent file bind, except that a body tap reports audio. The
         * forward listener is set after the visibility step here, which has no effect on the
         * result because every step runs within the same bind call.
         */
        void bind(MessageResponse message) {
            try {
                if (!message.getCreateddate().equalsIgnoreCase("")) {
                    if (message.getCreateddate().contains("T")) {
                        String date[] = message.getCreateddate().split("T");
                        String dateConvert = Utils.convertDate(mContext, date[0]);
                        String timeSplit[] = date[1].split(":");
                        String time = timeSplit[0] + ":" + timeSplit[1];
                        timeText.setText(dateConvert + " " + time);
                    } else {
                        String date[] = message.getCreateddate().split(" ");
                        String dateConvert = Utils.convertDate(mContext, date[0]);
                        String timeSplit[] = date[1].split(":");
                        String time = timeSplit[0] + ":" + timeSplit[1];
                        timeText.setText(dateConvert + " " + time);
                    }
                }

                // A body tap sends audio with view or download, chosen by isView at the moment of
                // the tap, since the lambda reads the captured entry's flag when it runs.
                rl_send.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        if (message.isView()) {
                            onItemClickListener.onItemClick(v, getAdapterPosition(), message, "audio", "view");
                        } else {
                            onItemClickListener.onItemClick(v, getAdapterPosition(), message, "audio", "download");
                        }
                    }
                });

                // During a download the progress bar replaces the status icon; otherwise the icon
                // is shown.
                if (!message.isDownload()) {
                    progressBar.setVisibility(View.GONE);
                    iv_message.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    iv_message.setVisibility(View.GONE);
                }

                iv_forward.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getAdapterPosition(), message, "forward", "view");
                    }
                });

                if (!message.isView()) {
                    iv_message.setImageResource(R.drawable.download);
                } else {
                    iv_message.setImageResource(R.drawable.eyes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This SentVideoHolder use for the sent message video view.
     */
    private class SentVideoHolder extends RecyclerView.ViewHolder {
        /**
         * Same view set as the other sent media rows, bound to the sent video layout.
         */
        TextView timeText;
        RelativeLayout rl_send;
        ImageView iv_message, iv_type;
        ProgressBar progressBar;
        ImageView iv_forward;

        SentVideoHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_time);
            rl_send = itemView.findViewById(R.id.rl_send);
            iv_message = itemView.findViewById(R.id.iv_message);
            iv_type = itemView.findViewById(R.id.iv_type);
            progressBar = itemView.findViewById(R.id.progressBar);
            iv_forward = itemView.findViewById(R.id.iv_forward);
            itemView.setOnLongClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, getAdapterPosition(), mMessageList.get(getLayoutPosition()), "forward", "view");
                }
                return true;
            });
        }

        /**
         * Sets the time, the body and forward listeners, progress state and the icon, then lets a
         * local file path override the icon. Any exception ends the bind early.
         */
        void bind(MessageResponse message) {
            try {
                if (!message.getCreateddate().equalsIgnoreCase("")) {
                    if (message.getCreateddate().contains("T")) {
                        String date[] = message.getCreateddate().split("T");
                        String dateConvert = Utils.convertDate(mContext, date[0]);
                        String timeSplit[] = date[1].split(":");
                        String time = timeSplit[0] + ":" + timeSplit[1];
                        timeText.setText(dateConvert + " " + time);
                    } else {
                        String date[] = message.getCreateddate().split(" ");
                        String dateConvert = Utils.convertDate(mContext, date[0]);
                        String timeSplit[] = date[1].split(":");
                        String time = timeSplit[0] + ":" + timeSplit[1];
                        timeText.setText(dateConvert + " " + time);
                    }
                }
                // A body tap sends video with view when isView is true and with download
                // otherwise.
                rl_send.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        if (message.isView()) {
                            onItemClickListener.onItemClick(v, getAdapterPosition(), message, "video", "view");
                        } else {
                            onItemClickListener.onItemClick(v, getAdapterPosition(), message, "video", "download");
                        }
                    }
                });

                iv_forward.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getAdapterPosition(), message, "forward", "view");
                    }
                });

                if (!message.isDownload()) {
                    progressBar.setVisibility(View.GONE);
                    iv_message.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    iv_message.setVisibility(View.GONE);
                }

                if (!message.isView()) {
                    iv_message.setImageResource(R.drawable.download);
                } else {
                    iv_message.setImageResource(R.drawable.eyes);
                }

                // A non-empty local path switches the icon to eyes after the isView choice. For
                // example, an entry with isView false and a local path shows eyes, while a body
                // tap still reports download because that listener reads isView.
                if (!message.getLocalPath().equalsIgnoreCase("") &&
                    message.getLocalPath() != null){
                    iv_message.setImageResource(R.drawable.eyes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This SentImageHolder use for the sent message image view.
     */
    private class SentImageHolder extends RecyclerView.ViewHolder {
        /**
         * The sent image row has a progress frame but no download state; this bind sets the time,
         * the thumbnail and two tap listeners.
         */
        TextView tv_time;
        ImageView iv_message;
        FrameLayout fl_progress;
        ImageView iv_forward;
        RelativeLayout rl_send;

        /**
         * Same long-press forwarding as the other sent rows, reading the entry from the shared
         * list at press time.
         */
        SentImageHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_message = itemView.findViewById(R.id.iv_message);
            fl_progress = itemView.findViewById(R.id.fl_progress);
            iv_forward = itemView.findViewById(R.id.iv_forward);
            rl_send = itemView.findViewById(R.id.rl_send);
            itemView.setOnLongClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, getAdapterPosition(), mMessageList.get(getLayoutPosition()), "forward", "view");
                }
                return true;
            });
        }

        @SuppressLint({"CheckResult", "SetTextI18n"})
        void bind(MessageResponse message) {
            try {
                if (!message.getCreateddate().equalsIgnoreCase("")) {
                    if (message.getCreateddate().contains("T")) {
                        String date[] = message.getCreateddate().split("T");
                        String dateConvert = Utils.convertDate(mContext, date[0]);
                        String timeSplit[] = date[1].split(":");
                        String time = timeSplit[0] + ":" + timeSplit[1];
                        tv_time.setText(dateConvert + " " + time);
                    } else {
                        String date[] = message.getCreateddate().split(" ");
                        String dateConvert = Utils.convertDate(mContext, date[0]);
                        String timeSplit[] = date[1].split(":");
                        String time = timeSplit[0] + ":" + timeSplit[1];
                        tv_time.setText(dateConvert + " " + time);
                    }
                }

                // The thumbnail is loaded only for a non-null, non-empty URL; otherwise iv_message
                // keeps whatever image it last had. Loading through the application context ties
                // the Glide request to the application's lifetime rather than to an activity.
                if (message.getThumbnailURL() != null &&
                        !message.getThumbnailURL().equalsIgnoreCase("")) {
                    Glide.with(mContext.getApplicationContext()).load(message.getThumbnailURL()).apply(new RequestOptions().centerCrop()).into(iv_message);
                }

                // An image tap always reports view; image rows have no download branch.
                rl_send.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getAdapterPosition(), message, "image", "view");
                    }
                });

                iv_forward.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getAdapterPosition(), message, "forward", "view");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This SentMessageHolder use for the textual message Send view.
     */
    private class SentMessageHolder extends RecyclerView.ViewHolder {
        /**
         * The text row needs only the message text, the time label and the forward icon.
         */
        TextView tv_message, tv_time;
        ImageView iv_forward;

        SentMessageHolder(View itemView) {
            super(itemView);
            tv_message = itemView.findViewById(R.id.tv_message);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_forward = itemView.findViewById(R.id.iv_forward);
            itemView.setOnLongClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, getAdapterPosition(), mMessageList.get(getLayoutPosition()), "forward", "view");
                }
                return true;
            });
        }

        @SuppressLint("SetTextI18n")
        void bind(MessageResponse message) {
            // The message text is set before the date parsing, so it still shows if the date
            // parsing throws.
            try {
                tv_message.setText(message.getMessage());
                if (!message.getCreateddate().equalsIgnoreCase("")) {
                    if (message.getCreateddate().contains("T")) {
                        String date[] = message.getCreateddate().split("T");
                        String dateConvert = Utils.convertDate(mContext, date[0]);
                        String timeSplit[] = date[1].split(":");
                        String time = timeSplit[0] + ":" + timeSplit[1];
                        tv_time.setText(dateConvert + " " + time);
                    } else {
                        String date[] = message.getCreateddate().split(" ");
                        String dateConvert = Utils.convertDate(mContext, date[0]);
                        String timeSplit[] = date[1].split(":");
                        String time = timeSplit[0] + ":" + timeSplit[1];
                        tv_time.setText(dateConvert + " " + time);
                    }
                }
                // The forward icon reports the bound entry with forward and view, matching the
                // long press on the same row.
                iv_forward.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getAdapterPosition(), message, "forward", "view");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This ReceivedMessageHolder use for the textual message Receivedview.
     */
    private class ReceivedMessageHolder extends RecyclerView.ViewHolder {
        TextView messageText, timeText, nameText;
        ImageView iv_user, iv_forward;

        /**
         * Received holders register no long press; on incoming rows forwarding is reached only
         * through the forward icon.
         */
        ReceivedMessageHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.tv_message);
            timeText = itemView.findViewById(R.id.tv_time);
            nameText = itemView.findViewById(R.id.text_message_name);
            iv_user = itemView.findViewById(R.id.iv_user);
            iv_forward = itemView.findViewById(R.id.iv_forward);
        }

        @SuppressLint("SetTextI18n")
        void bind(MessageResponse message) {
            try {
                messageText.setText(message.getMessage());
                if (!message.getCreateddate().equalsIgnoreCase("")) {
                    if (message.getCreateddate().contains("T")) {
                        String date[] = message.getCreateddate().split("T");
                        String dateConvert = Utils.convertDate(mContext, date[0]);
                        String timeSplit[] = date[1].split(":");
                        String time = timeSplit[0] + ":" + timeSplit[1];
                        timeText.setText(dateConvert + " " + time);
                    } else {
                        String date[] = message.getCreateddate().split(" ");
                        String dateConvert = Utils.convertDate(mContext, date[0]);
                        String timeSplit[] = date[1].split(":");
                        String time = timeSplit[0] + ":" + timeSplit[1];
                        timeText.setText(dateConvert + " " + time);
                    }
                }
                iv_forward.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getAdapterPosition(), message, "forward", "view");
                    }
                });
                // The sender name comes from getFromName(). The message text is set again here,
                // giving the same result as the first assignment when nothing throws.
                nameText.setText(message.getFromName());
                messageText.setText(message.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This ReceivedImageHolder use for the image message Receivedview.
     */
    private class ReceivedImageHolder extends RecyclerView.ViewHolder {
        /**
         * Views of the incoming image row. rl_message is looked up by the tv_message id of this
         * layout and serves as the tap target.
         */
        TextView timeText, nameText;
        ImageView iv_message, iv_forward;
        RelativeLayout rl_message;

        ReceivedImageHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_time);
            iv_message = itemView.findViewById(R.id.iv_message);
            iv_forward = itemView.findViewById(R.id.iv_forward);
            rl_message = itemView.findViewById(R.id.tv_message);
            nameText = itemView.findViewById(R.id.text_message_name);
        }

        @SuppressLint({"CheckResult", "SetTextI18n"})
        void bind(MessageResponse message) {
            // The sender name is set first, so it appears even if the later date parsing throws.
            try {
                nameText.setText(message.getFromName());
                if (!message.getCreateddate().equalsIgnoreCase("")) {
                    if (message.getCreateddate().contains("T")) {
                        String date[] = message.getCreateddate().split("T");
                        String dateConvert = Utils.convertDate(mContext, date[0]);
                        String timeSplit[] = date[1].split(":");
                        String time = timeSplit[0] + ":" + timeSplit[1];
                        timeText.setText(dateConvert + " " + time);
                    } else {
                        String date[] = message.getCreateddate().split(" ");
                        String dateConvert = Utils.convertDate(mContext, date[0]);
                        String timeSplit[] = date[1].split(":");
                        String time = timeSplit[0] + ":" + timeSplit[1];
                        timeText.setText(dateConvert + " " + time);
                    }
                }

                // An incoming image tap always reports image with view, the same as on the sent
                // side.
                rl_message.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getAdapterPosition(), message, "image", "view");
                    }
                });

                iv_forward.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getAdapterPosition(), message, "forward", "view");
                    }
                });

                // Unlike the sent image holder, this checks only for an empty URL. A null URL
                // throws here and is caught below, after both listeners have already been set.
                if (!message.getThumbnailURL().equalsIgnoreCase("")) {
                    Glide.with(mContext.getApplicationContext()).load(message.getThumbnailURL()).apply(new RequestOptions().centerCrop()).into(iv_message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This ReceivedVideoHolder use for the Video message Receivedview.
     */
    private class ReceivedVideoHolder extends RecyclerView.ViewHolder {
        /**
         * Views of the incoming video row: name and time labels, the tappable body rl_message, the
         * status icon, a progress bar and the forward icon.
         */
        TextView timeText, nameText;
        ImageView iv_user, iv_type, iv_message;
        RelativeLayout rl_message;
        ProgressBar progressBar;
        ImageView iv_forward;

        ReceivedVideoHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_time);
            nameText = itemView.findViewById(R.id.text_message_name);
            iv_user = itemView.findViewById(R.id.iv_user);
            iv_type = itemView.findViewById(R.id.iv_type);
            iv_message = itemView.findViewById(R.id.iv_message);
            rl_message = itemView.findViewById(R.id.rl_message);
            progressBar = itemView.findViewById(R.id.progressBar);
            iv_forward = itemView.findViewById(R.id.iv_forward);
        }

        @SuppressLint("SetTextI18n")
        void bind(MessageResponse message) {
            try {
                nameText.setText(message.getFromName());

                if (!message.getCreateddate().equalsIgnoreCase("")) {
                    if (message.getCreateddate().contains("T")) {
                        String date[] = message.getCreateddate().split("T");
                        String dateConvert = Utils.convertDate(mContext, date[0]);
                        String timeSplit[] = date[1].split(":");
                        String time = timeSplit[0] + ":" + timeSplit[1];
                        timeText.setText(dateConvert + " " + time);
                    } else {
                        String date[] = message.getCreateddate().split(" ");
                        String dateConvert = Utils.convertDate(mContext, date[0]);
                        String timeSplit[] = date[1].split(":");
                        String time = timeSplit[0] + ":" + timeSplit[1];
                        timeText.setText(dateConvert + " " + time);
                    }
                }
                // A body tap sends video with view or download according to isView. Unlike
                // SentVideoHolder, there is no local-path override here, so the icon and the
                // action always follow the same flag.
                rl_message.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        if (message.isView()) {
                            onItemClickListener.onItemClick(v, getAdapterPosition(), message, "video", "view");
                        } else {
                            onItemClickListener.onItemClick(v, getAdapterPosition(), message, "video", "download");
                        }
                    }
                });


                // isDownload true shows the progress bar and hides the icon; false does the
                // reverse.
                if (!message.isDownload()) {
                    progressBar.setVisibility(View.GONE);
                    iv_message.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    iv_message.setVisibility(View.GONE);
                }
                // The eyes drawable goes with isView true and the download drawable otherwise,
                // matching what a body tap will report.
                if (!message.isView()) {
                    iv_message.setImageResource(R.drawable.download);
                } else {
                    iv_message.setImageResource(R.drawable.eyes);
                }

                iv_forward.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getAdapterPosition(), message, "forward", "view");
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This ReceivedAudioHolder use for the audio message Receivedview.
     */
    private class ReceivedAudioHolder extends RecyclerView.ViewHolder {
        /**
         * Same view set as the incoming video row, bound to the incoming audio layout.
         */
        TextView timeText, nameText;
        ImageView iv_user, iv_type, iv_message;
        RelativeLayout rl_message;
        ProgressBar progressBar;
        ImageView iv_forward;

        ReceivedAudioHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_time);
            nameText = itemView.findViewById(R.id.text_message_name);
            iv_user = itemView.findViewById(R.id.iv_user);
            iv_type = itemView.findViewById(R.id.iv_type);
            iv_message = itemView.findViewById(R.id.iv_message);
            rl_message = itemView.findViewById(R.id.rl_message);
            progressBar = itemView.findViewById(R.id.progressBar);
            iv_forward = itemView.findViewById(R.id.iv_forward);
        }

        @SuppressLint("SetTextI18n")
        void bind(MessageResponse message) {
            try {
                nameText.setText(message.getFromName());
                if (!message.getCreateddate().equalsIgnoreCase("")) {
                    if (message.getCreateddate().contains("T")) {
                        String date[] = message.getCreateddate().split("T");
                        String dateConvert = Utils.convertDate(mContext, date[0]);
                        String timeSplit[] = date[1].split(":");
                        String time = timeSplit[0] + ":" + timeSplit[1];
                        timeText.setText(dateConvert + " " + time);
                    } else {
                        String date[] = message.getCreateddate().split(" ");
                        String dateConvert = Utils.convertDate(mContext, date[0]);
                        String timeSplit[] = date[1].split(":");
                        String time = timeSplit[0] + ":" + timeSplit[1];
                        timeText.setText(dateConvert + " " + time);
                    }
                }
                // A body tap sends audio with view when isView is true and with download
                // otherwise.
                rl_message.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        if (message.isView()) {
                            onItemClickListener.onItemClick(v, getAdapterPosition(), message, "audio", "view");
                        } else {
                            onItemClickListener.onItemClick(v, getAdapterPosition(), message, "audio", "download");

                        }
                    }
                });

                iv_forward.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getAdapterPosition(), message, "forward", "view");
                    }
                });

                // The progress bar and the status icon are shown one at a time, selected by
                // isDownload.
                if (!message.isDownload()) {
                    progressBar.setVisibility(View.GONE);
                    iv_message.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    iv_message.setVisibility(View.GONE);
                }
                if (!message.isView()) {
                    iv_message.setImageResource(R.drawable.download);
                } else {
                    iv_message.setImageResource(R.drawable.eyes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This ReceivedFilesHolder use for the file message Receivedview.
     */
    private class ReceivedFilesHolder extends RecyclerView.ViewHolder {
        /**
         * Same view set as the other incoming media rows, bound to the incoming file layout.
         */
        TextView timeText, nameText;
        ImageView iv_user, iv_type, iv_message;
        RelativeLayout rl_message;
        ProgressBar progressBar;
        ImageView iv_forward;

        ReceivedFilesHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_time);
            nameText = itemView.findViewById(R.id.text_message_name);
            iv_user = itemView.findViewById(R.id.iv_user);
            iv_type = itemView.findViewById(R.id.iv_type);
            iv_message = itemView.findViewById(R.id.iv_message);
            rl_message = itemView.findViewById(R.id.rl_message);
            progressBar = itemView.findViewById(R.id.progressBar);
            iv_forward = itemView.findViewById(R.id.iv_forward);
        }

        @SuppressLint("SetTextI18n")
        void bind(MessageResponse message) {
            try {
                nameText.setText(message.getFromName());
                if (!message.getCreateddate().equalsIgnoreCase("")) {
                    if (message.getCreateddate().contains("T")) {
                        String date[] = message.getCreateddate().split("T");
                        String dateConvert = Utils.convertDate(mContext, date[0]);
                        String timeSplit[] = date[1].split(":");
                        String time = timeSplit[0] + ":" + timeSplit[1];
                        timeText.setText(dateConvert + " " + time);
                    } else {
                        String date[] = message.getCreateddate().split(" ");
                        String dateConvert = Utils.convertDate(mContext, date[0]);
                        String timeSplit[] = date[1].split(":");
                        String time = timeSplit[0] + ":" + timeSplit[1];
                        timeText.setText(dateConvert + " " + time);
                    }
                }
                // A body tap sends file with view or download according to isView at the moment of
                // the tap.
                rl_message.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        if (message.isView()) {
                            onItemClickListener.onItemClick(v, getAdapterPosition(), message, "file", "view");
                        } else {
                            onItemClickListener.onItemClick(v, getAdapterPosition(), message, "file", "download");
                        }
                    }
                });

                // During a download the progress bar replaces the icon; both visibilities are set
                // each time so that recycled rows do not keep stale state.
                if (!message.isDownload()) {
                    progressBar.setVisibility(View.GONE);
                    iv_message.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    iv_message.setVisibility(View.GONE);
                }
                // The eyes drawable is shown for viewable entries and the download drawable for
                // the rest.
                if (!message.isView()) {
                    iv_message.setImageResource(R.drawable.download);
                } else {
                    iv_message.setImageResource(R.drawable.eyes);
                }

                iv_forward.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getAdapterPosition(), message, "forward", "view");
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Callback for every tap on a row. The model values used here are forward, file, audio, video
     * and image, and the action values are view and download.
     */
    public interface OnItemClickListener {
        /**
         * position comes from getAdapterPosition when the tap happens, which RecyclerView reports
         * as NO_POSITION, -1, while the row is being removed. messageResponse is the entry
         * captured at bind, except on long presses, which read it from the list.
         */
        void onItemClick(View v, int position, MessageResponse messageResponse, String model, String action);
    }
}
