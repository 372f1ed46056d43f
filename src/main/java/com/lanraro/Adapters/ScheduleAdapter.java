/*
 * Binds a list of ScheduleData entries into cards inflated from item_my_schedule and forwards taps
 * to one IClickListener set through setListener. onBindViewHolder fills the header text views,
 * hiding any whose value is empty. It loads the profile picture through Picasso with a circular
 * transform. It then renders up to two entries of the button list, each as either a tappable
 * button or colored text. Every callback gets the adapter position captured at bind time, and the
 * listener field is read only when a tap happens, so it can be set after the adapter is attached.
 * ViewHolder finds each child view once per inflated card.
 */
package com.lanraro.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Models.schedule.ActionSchedule;
import com.lanraro.Models.schedule.ScheduleData;
import com.lanraro.R;
import com.lanraro.Utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ViewHolder> {

    private final String TAG = "ScheduleAdapter";
    /**
     * The same list instance the caller passed in, not a copy; getItemCount reads its size on each
     * call, so entries the caller adds or removes change the count.
     */
    private ArrayList<ScheduleData> scheduleList;
    /**
     * Null until setListener is called; the null checks in the click handlers drop taps that
     * arrive before then.
     */
    private IClickListener listener;
    private LayoutInflater inflater;
    /**
     * Starts as the constructor's context and is replaced in onCreateViewHolder by the
     * RecyclerView parent's context, which is the one Picasso then uses when binding.
     */
    private Context context;

    public ScheduleAdapter(Context context, ArrayList<ScheduleData> _scheduleList) {
        this.scheduleList = _scheduleList;
        this.context = context;
    }

    public void setListener(IClickListener _listener) {
        this.listener = _listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating from the parent's context gives the card the parent's theme, and storing it
        // here makes it the context for later Picasso calls.
        context = parent.getContext();

        // attachToRoot is false because RecyclerView attaches the returned view itself; passing
        // parent still lets the root layout params of item_my_schedule take effect.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_my_schedule, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // If a step throws, for example Color.parseColor rejecting a color code, the exception is
        // printed and the remaining steps are skipped, so views set later in this method keep what
        // they showed for the card's previous entry.
        try {

            ScheduleData schedule = scheduleList.get(position);

            // A null entry skips all binding, leaving the recycled card as it was last bound.
            if (schedule != null) {

                // Profile pic loaded with Picasso....
                if (schedule.getProfileImage() != null && !schedule.getProfileImage().trim().equals("")) {
                    // The URL is trimmed before loading; a blank value such as "   " is handled as
                    // no image by the else branch.
                    Picasso.with(context).load(schedule.getProfileImage().trim()).transform(new CircleTransform()).into(viewHolder.imageView);
                } else {
                    // Cards are recycled, so a load still running for the previous entry is
                    // cancelled before the picture is cleared with resource 0; without the cancel,
                    // the old image could land in this card later.
                    Picasso.with(context).cancelRequest(viewHolder.imageView);
                    viewHolder.imageView.setImageResource(0);
                }

                // Header...
                if (!TextUtils.isEmpty(schedule.getName())) {
                    // Name
                    viewHolder.tv_timeSlotUserName.setVisibility(View.VISIBLE);
                    viewHolder.tv_timeSlotUserName.setText(schedule.getName());
                } else {
                    // Every header field follows this pattern: it is shown when TextUtils.isEmpty
                    // is false (null and "" both count as empty), otherwise it is hidden and its
                    // text is cleared so a recycled card never keeps the previous entry's value.
                    viewHolder.tv_timeSlotUserName.setVisibility(View.GONE);
                    viewHolder.tv_timeSlotUserName.setText("");
                }

                if (!TextUtils.isEmpty(schedule.getOrganisationName())) {
                    // Org Name
                    viewHolder.tv_timeSlotUserOrg.setVisibility(View.VISIBLE);
                    viewHolder.tv_timeSlotUserOrg.setText(schedule.getOrganisationName());
                } else {
                    viewHolder.tv_timeSlotUserOrg.setVisibility(View.GONE);
                    viewHolder.tv_timeSlotUserOrg.setText("");
                }

                if (!TextUtils.isEmpty(schedule.getCountry())) {
                    // Country Name
                    viewHolder.tv_timeSlotUserCountry.setVisibility(View.VISIBLE);
                    viewHolder.tv_timeSlotUserCountry.setText(schedule.getCountry());
                } else {
                    viewHolder.tv_timeSlotUserCountry.setVisibility(View.GONE);
                    viewHolder.tv_timeSlotUserCountry.setText("");
                }

                // type of the user
                if (!TextUtils.isEmpty(schedule.getType())) {
                    viewHolder.tv_timeSlotUserType.setVisibility(View.VISIBLE);
                    viewHolder.tv_timeSlotUserType.setText(schedule.getType());
                } else {
                    viewHolder.tv_timeSlotUserType.setVisibility(View.GONE);
                    viewHolder.tv_timeSlotUserType.setText("");
                }

                if (!TextUtils.isEmpty(schedule.getSlotNumber())) {
                    // Slot number
                    viewHolder.tvTimeSlotNo.setVisibility(View.VISIBLE);
                    // A slot number of "3" is shown as "Meeting Slot - 3".
                    viewHolder.tvTimeSlotNo.setText("Meeting Slot - " + schedule.getSlotNumber());
                } else {
                    viewHolder.tvTimeSlotNo.setVisibility(View.GONE);
                    viewHolder.tvTimeSlotNo.setText("");
                }

                // Only the date decides whether this line is shown; the text is built as "<date>,
                // <from> - <to>" from the three values exactly as returned.
                if (!TextUtils.isEmpty(schedule.getDate_scheduled())) {
                    viewHolder.tvDateTime.setVisibility(View.VISIBLE);
                    viewHolder.tvDateTime.setText(schedule.getDate_scheduled() + ", " + schedule.getFrom_time() + " - " + schedule.getTo_time());
                } else {
                    viewHolder.tvDateTime.setVisibility(View.GONE);
                    viewHolder.tvDateTime.setText("");
                }

                if (!TextUtils.isEmpty(schedule.getTable_no())) {
                    // The table title label and its value are toggled together so the label never
                    // appears without a number.
                    viewHolder.tv_tableNoTitle.setVisibility(View.VISIBLE);
                    viewHolder.tv_tableNo.setVisibility(View.VISIBLE);
                    viewHolder.tv_tableNo.setText(schedule.getTable_no());
                } else {
                    viewHolder.tv_tableNoTitle.setVisibility(View.GONE);
                    viewHolder.tv_tableNo.setVisibility(View.GONE);
                    viewHolder.tv_tableNo.setText("");
                }

                // Buttons...
                if (schedule.getButtons() != null && schedule.getButtons().size() > 0) {

                    // Only indexes 0 and 1 of the button list are read. With three or more
                    // actions, the size == 2 test below fails, so only the first action is shown
                    // and the second slot is hidden.
                    final ActionSchedule participantAction1 =
                            schedule.getButtons().get(0);

                    // Type 1 is drawn as a button. A status of 1 gives an enabled button at full
                    // opacity; any other status gives a disabled button at alpha 0.4.
                    if (participantAction1.getType() == 1) {
                        // OneBtn
                        viewHolder.tv_one.setVisibility(View.GONE);
                        viewHolder.btnOne.setVisibility(View.VISIBLE);
                        viewHolder.btnOne.setText(participantAction1.getName());
                        viewHolder.btnOne.setEnabled(
                                participantAction1.getStatus() == 1 ? true : false);
                        viewHolder.btnOne.setAlpha(
                                participantAction1.getStatus() == 1 ? 1.0f : 0.4f);
                        viewHolder.btnOne.setVisibility(View.VISIBLE);
                        // The action object itself is passed back, so the listener can read its
                        // fields without looking up the entry again.
                        viewHolder.btnOne.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) {
                                    listener.onBtnClick(view, position, participantAction1);
                                }
                            }
                        });
                    } else {
                        /*
                            any type other than 1 is shown as simple text.
                          */
                        viewHolder.btnOne.setVisibility(View.GONE);

                        // The text view takes the action's name, and its color comes from the
                        // action's color code.
                        viewHolder.tv_one.setVisibility(View.VISIBLE);
                        viewHolder.tv_one.setText(participantAction1.getName());

                        // below code is for setting the color of the text....
                        if (TextUtils.isEmpty(participantAction1.getColor_code())) {
                            viewHolder.tv_one.setTextColor(Color.BLACK);
                        } else {
                            // The color code is stored without a leading '#'. For example,
                            // "FF0000" becomes "#FF0000" and parses to opaque red. Text that
                            // Color.parseColor cannot parse throws IllegalArgumentException, which
                            // ends the bind in the catch below.
                            String hexColor = "#" + participantAction1.getColor_code();
                            int val = Color.parseColor(hexColor);
                            viewHolder.tv_one.setTextColor(val);
                        }

                        // if meeting is completed that is represented by this TextView...
                        if (participantAction1.getMeeting_completed() != null && participantAction1.getMeeting_completed().equals("1")) {
                            // The listener is set only when meeting_completed is "1" and is
                            // cleared otherwise. The listener is not null-checked here, unlike the
                            // other callbacks.
                            viewHolder.tv_one.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    listener.onMeetingCompletedClick(view, position);
                                }
                            });
                        } else {
                            // Cards are recycled, so a card that once showed a completed meeting
                            // stops answering taps on this text once it is bound to an action that
                            // is not completed.
                            viewHolder.tv_one.setOnClickListener(null);
                        }
                    }

                    // 2 button case..
                    if (schedule.getButtons().size() == 2) {

                        // The second action uses the same type, status, color and
                        // meeting-completed rules as the first, applied to btnTwo and tv_two.
                        final ActionSchedule participantAction2 =
                                schedule.getButtons().get(1);

                        if (participantAction2.getType() == 1) {
                            // 2 Btn is availble
                            viewHolder.tv_two.setVisibility(View.GONE);
                            viewHolder.btnTwo.setVisibility(View.VISIBLE);
                            viewHolder.btnTwo.setText(participantAction2.getName());
                            viewHolder.btnTwo.setEnabled(
                                    participantAction2.getStatus() == 1 ? true : false);
                            viewHolder.btnTwo.setAlpha(
                                    participantAction2.getStatus() == 1 ? 1.0f : 0.4f);
                            viewHolder.btnTwo.setVisibility(View.VISIBLE);
                            viewHolder.btnTwo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (listener != null) {
                                        listener.onBtnClick(view, position, participantAction2);
                                    }
                                }
                            });
                        } else {
                            /*
                                any type other than 1 doesn't have the button representation...
                              */

                            viewHolder.btnTwo.setVisibility(View.GONE);
                            viewHolder.tv_two.setVisibility(View.VISIBLE);
                            viewHolder.tv_two.setText(participantAction2.getName());

                            // below code is for setting the color of the text....
                            if (TextUtils.isEmpty(participantAction2.getColor_code())) {
                                viewHolder.tv_two.setTextColor(Color.BLACK);
                            } else {
                                // Same color handling as the first slot: the code gets a '#'
                                // prefix, and an unparsable value throws into the outer catch.
                                String hexColor = "#" + participantAction2.getColor_code();
                                int val = Color.parseColor(hexColor);
                                viewHolder.tv_two.setTextColor(val);
                            }

                            // As with tv_one, this listener is cleared when the meeting is not
                            // completed and calls listener without a null check.
                            if (participantAction2.getMeeting_completed() != null && participantAction2.getMeeting_completed().equals("1")) {
                                viewHolder.tv_two.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        listener.onMeetingCompletedClick(view, position);
                                    }
                                });
                            } else {
                                viewHolder.tv_two.setOnClickListener(null);
                            }
                        }
                    } else {
                        // It only contains one action
                        viewHolder.tv_two.setVisibility(View.GONE);
                        // Both second-slot views are hidden, so a card recycled from a two-action
                        // entry shows nothing there.
                        viewHolder.btnTwo.setVisibility(View.GONE);
                    }

                } else {
                    // No action available
                    viewHolder.btnOne.setVisibility(View.GONE);
                    // A null or empty button list hides all four action views.
                    viewHolder.btnTwo.setVisibility(View.GONE);
                    viewHolder.tv_one.setVisibility(View.GONE);
                    viewHolder.tv_two.setVisibility(View.GONE);
                }

                // OnClick...
                viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemClick(view, position);
                        }
                    }
                });

                // The chat icon's tap handler is set on every bind, but the icon is hidden below
                // when there is no usable qbId.
                viewHolder.iv_sendMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onChatClick(view, position);
                        }
                    }
                });

                // here we are checking is qbid available or not if not then chat button will be disappear
                if (TextUtils.isEmpty(schedule.getQbId()) || schedule.getQbId().equals("0")) {
                    // INVISIBLE rather than GONE keeps the icon's space, so the rest of the card
                    // does not shift. A qbId of "0" is handled the same as a missing one.
                    viewHolder.iv_sendMsg.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.iv_sendMsg.setVisibility(View.VISIBLE);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Size of the backing list; getItemCount delegates here.
     */
    public int getBasicItemCount() {
        return scheduleList.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        // The id is the current adapter position, so an entry's id changes when entries are
        // inserted or removed ahead of it.
        return position;
    }


    /**
     * Tap callbacks for a schedule card. Each one receives the position captured when the card was
     * last bound, and onBtnClick also receives the tapped ActionSchedule.
     */
    public interface IClickListener {
        void onItemClick(View view, int position);

        void onChatClick(View view, int position);

        void onBtnClick(View view, int position, ActionSchedule participantAction);

        void onMeetingCompletedClick(View view, int position);
    }

    /**
     * Holds references to the card's child views, found once when the card is inflated so that
     * each bind avoids searching the view tree.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout ll_btnContainer;

        TextView tv_one, tv_two, tvDateTime, tvTimeSlotNo, tv_tableNo, tv_tableNoTitle;
        Button btnOne, btnTwo;

        CardView cardView;

        AppCompatImageView imageView, iv_sendMsg;

        // Header...
        TextView tv_timeSlotUserName, tv_timeSlotUserOrg, tv_timeSlotUserCountry, tv_timeSlotUserType;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            cardView = (CardView) itemLayoutView.findViewById(R.id.cardView);
            ll_btnContainer = (RelativeLayout) itemLayoutView.findViewById(R.id.ll_btnContainer);

            tvTimeSlotNo = (TextView) itemLayoutView.findViewById(R.id.tv_timeSlotNo);
            tvDateTime = (TextView) itemLayoutView.findViewById(R.id.tv_dateTime);
            tv_tableNo = (TextView) itemLayoutView.findViewById(R.id.tv_tableNo);
            tv_tableNoTitle = (TextView) itemLayoutView.findViewById(R.id.tv_tableNoTitle);

            // Org, Name, Country...
            tv_timeSlotUserName = (TextView) itemLayoutView.findViewById(R.id.tv_timeSlotUserName);
            tv_timeSlotUserOrg = (TextView) itemLayoutView.findViewById(R.id.tv_timeSlotUserOrg);
            tv_timeSlotUserCountry = (TextView) itemLayoutView.findViewById(R.id.tv_timeSlotUserCountry);
            tv_timeSlotUserType = (TextView) itemLayoutView.findViewById(R.id.tv_timeSlotUserType);

            // Buttons...
            tv_one = (TextView) itemLayoutView.findViewById(R.id.tv_one);
            tv_two = (TextView) itemLayoutView.findViewById(R.id.tv_two);

            btnOne = (Button) itemLayoutView.findViewById(R.id.btnOne);
            btnTwo = (Button) itemLayoutView.findViewById(R.id.btnTwo);

            imageView = (AppCompatImageView) itemLayoutView.findViewById(R.id.imageView);

            iv_sendMsg = (AppCompatImageView) itemLayoutView.findViewById(R.id.iv_sendMsg);
        }
    }
}
