/*
 * Shows alarms as cards in a RecyclerView, with a button to add alarms, a toolbar menu and a
 * background shown when no alarm exists. onCreateView binds the views and wires the adapter and
 * listeners. onResume restores the opacity and offsets that animations may have changed and, while
 * loadOnResume is set, resets the cards and starts LoadAlarmsTask. Deleting an alarm removes it
 * from storage and from the adapter and offers an undo snackbar. Store callbacks update the
 * matching card and may announce the next ring time, and updateEmptyState switches between the
 * list and the empty background.
 */
package com.dorroro.adaptativealarm.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorroro.adaptativealarm.AlarmNextGenApp;
import com.dorroro.adaptativealarm.MainActivity;
import com.dorroro.adaptativealarm.R;
import com.dorroro.adaptativealarm.SettingsActivity;
import com.dorroro.adaptativealarm.util.TimeFormatter;
import com.dorroro.adaptativealarm.util.FeatureFlags;
import com.dorroro.adaptativealarm.model.api.AlarmStoreListener;
import com.dorroro.adaptativealarm.sql.model.Alarm;
import com.dorroro.adaptativealarm.sql.model.AlarmInstance;
import com.dorroro.adaptativealarm.view.alarmscards.AlarmCardsAdapter;
import com.dorroro.adaptativealarm.view.util.AlarmTimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class AlarmListFragment extends Fragment implements AlarmStoreListener {


    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.add_alarm_fab) FloatingActionButton addAlarmFAB;
    @Bind(R.id.alarm_cards_rv) RecyclerView alarmCardsRV;
    @Bind(R.id.coordinator_alarm_list) CoordinatorLayout coordinatorAlarmListLayout;
    @Bind(R.id.no_alarm_background) LinearLayout noAlarmBackgroundLayout;
    @Bind(R.id.alarms_list_frame) RelativeLayout frame;

    AlarmCardsAdapter cardsAdapter;

    MainActivity activity;

    private View rootView;

    /**
     * Gates the card reload and async load in onResume; it starts true.
     */
    private boolean loadOnResume = true;


    // Returns every card of the recycler view except the given one
    private List<View> getOtherCards(View nonEssentialView){
        List<View> list = new ArrayList<>();

        int i;
        // getChildCount counts only the card views the RecyclerView currently has attached, so
        // cards scrolled out of view are not faded.
        for(i = 0; i < alarmCardsRV.getChildCount(); i++){
            View v = alarmCardsRV.getChildAt(i);
            if(v != nonEssentialView){
                list.add(v);
            }
        }

        return list;

    }

    public void refreshAlarms(){
        cardsAdapter.refreshCards();
    }

    /**
     * Animate the removal of an item from the recycler view.
     * @param itemView The view to be removed
     * @param alarm The alarm associated with the removed view
     */
    public void animateItemRemoval(final View itemView, Alarm alarm, float centerX, float centerY,
                                   float FABcenterX, float FABcenterY){

        Alarm alarmToRemove = alarm;
        // Without circular reveal the listener receives a centre of (0, 0) instead of the touch
        // point.
        centerX = FeatureFlags.supportsCircularReveal()? centerX : 0;
        centerY = FeatureFlags.supportsCircularReveal()? centerY : 0;

        AnimatorSet animatorSet = new AnimatorSet();

        if (FeatureFlags.supportsCircularReveal()) {

            Animator anim;

            List<ValueAnimator> animatorList = new ArrayList<ValueAnimator>();

            for(View v : getOtherCards(itemView)){

                ObjectAnimator oa;
                // Each remaining card fades to fully transparent while the removed card shrinks.
                oa = ObjectAnimator.ofFloat(v, View.ALPHA, 0f);

                animatorList.add(oa);

            }

            animatorList.add(ObjectAnimator.ofFloat(toolbar, View.ALPHA, 0f));

            // Radius = largest measurement possible (should be measured from the position of the reveal)
            float finalRadius;
            // A removed button uses the diagonal of its own size, which covers it from any point
            // inside.
            if(itemView instanceof FloatingActionButton){
                finalRadius = (float) Math.hypot(itemView.getMeasuredWidth(), itemView.getMeasuredHeight());
            }
            else if(itemView.getMeasuredWidth() / 2 >= FABcenterX){
                if(itemView.getMeasuredHeight() / 2 <= FABcenterY){
                    finalRadius = (float) Math.hypot(itemView.getRight() - FABcenterX, FABcenterY - itemView.getTop());
                }
                else{
                    finalRadius = (float) Math.hypot(itemView.getRight() - FABcenterX, itemView.getBottom() - FABcenterY);
                }
            }
            else{
                if(itemView.getMeasuredHeight() / 2 <= FABcenterY){
                    finalRadius = (float) Math.hypot(FABcenterX - itemView.getLeft(), FABcenterY - itemView.getTop());
                }
                else{
                    finalRadius = (float) Math.hypot(FABcenterX - itemView.getLeft(), itemView.getBottom() - FABcenterY);
                }
            }

            // The circle runs from finalRadius down to 0, so the card is hidden by a shrinking
            // circle centred on the button, with its coordinates truncated to int.
            anim = ViewAnimationUtils.createCircularReveal(itemView, (int) FABcenterX, (int) FABcenterY, finalRadius, 0);

            ((Animator) anim).setInterpolator(new LinearInterpolator());

            // Create animators

            AnimatorSet.Builder builder = animatorSet.play(anim);

            for(ValueAnimator v : animatorList){
                builder.with(v);
            }

        } else {

            /* Otherwise, just fade everything out */

            animatorSet.play(ObjectAnimator.ofFloat(toolbar, View.ALPHA, 0f))
                    .with(ObjectAnimator.ofFloat(coordinatorAlarmListLayout, View.ALPHA, 0f));

        }

        // The 450 ms duration applies to every animator in the set, whichever branch built it.
        animatorSet.setDuration(450);
        // The listener receives the alarm and the centre chosen above, adjusted for reveal
        // support.
        animatorSet.addListener(new RevealAnimationListener(this, alarmToRemove, centerX, centerY));

        animatorSet.start();

    }

    /**
     * Completely delete an alarm.
     * @param alarm The alarm to delete. Cannot be null.
     */
    public void deleteAlarm(final Alarm alarm, View alarmItemView) {
        final ContentResolver resolver = AlarmNextGenApp.getInstance().getContentResolver();


        alarm.deletePermanently(AlarmNextGenApp.getInstance(), resolver);

        alarm.setDoNotDeletePictureCache(false);

        // Remove card from recycler view
        cardsAdapter.removeAlarm(alarm);

        // With false, the store is queried only while the activity's alarm list is unlocked.
        updateEmptyState(false);

        String snackbarText;
        // A null or empty label selects the text that names no alarm; otherwise the label is
        // placed into the message.
        if(alarm.label == null || "".equals(alarm.label)){
            snackbarText = getResources().getString(R.string.snackbar_alarm_no_label_deleted_text);
        }
        else{
            snackbarText = getResources().getString(R.string.snackbar_alarm_deleted_text, alarm.label);
        }


        // The snackbar is attached to the activity's anchor view, and its undo action gets this
        // fragment and the deleted alarm.
        Snackbar deleteSnackbar = Snackbar
                .make(activity.getSnackbarAnchorView(), snackbarText, Snackbar.LENGTH_LONG)
                .setAction(R.string.snackbar_alarm_deleted_undo, new UndoDeleteListener(this, alarm));

        // The callback also receives the alarm, so the code run when the snackbar closes knows
        // which deletion it belongs to.
        deleteSnackbar.setCallback(new DeleteSnackbarCallback(this, alarm));

        deleteSnackbar.show();
    }

    @Override
    public void onStoreDone(Alarm alarm, AlarmInstance instance) {
        handleStoredAlarm(alarm, instance, true);
    }

    /**
     * The time snackbar needs both an enabled alarm and showSnackbar, so onStoreDone announces
     * only enabled alarms.
     */
    public void handleStoredAlarm(Alarm alarm, AlarmInstance alarmInstance, boolean showSnackbar){
        if(alarm.enabled && showSnackbar){
            showInstanceSnackbar(alarmInstance);
        }
        cardsAdapter.updateAlarm(alarm, alarmInstance);

        // Passing true makes updateEmptyState skip the store query and show the list.
        updateEmptyState(true);
    }

    @Override
    public void onStoreWithError(View snackBarView, String errorMsg) {

    }

    /**
     * Show a snack bar to the user when an alarm is enabled
     * @param anInstance The instance object from which the next alarm time is computed
     */
    public void showInstanceSnackbar(AlarmInstance anInstance){

        // A null instance shows nothing.
        if (anInstance != null){
            // The ring time in milliseconds is handed to TimeFormatter to build the
            // time-until-alarm text.
            long time = anInstance.getAlarmTime().getTimeInMillis();
            Snackbar s = Snackbar.make(activity.getSnackbarAnchorView(),
                    TimeFormatter.formatTimeUntilAlarm(activity, time), Snackbar.LENGTH_LONG);
            s.show();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.fragment_alarm_list, container, false);
        ButterKnife.bind(this, rootView);
        // The cast requires the host activity to be a MainActivity; any other host throws
        // ClassCastException.
        activity = (MainActivity) getActivity();

        addAlarmFAB.setOnClickListener(new AddAlarmClickListener(this));


        alarmCardsRV.setLayoutManager(new LinearLayoutManager(getActivity()));

        a.a.a.a.m animator = new a.a.a.a.m();

        animator.b(2 * 1000);
        animator.d(2 * 1000);
        animator.a(2 * 1000);
        animator.c(2 * 1000);


        // A null item animator turns off the RecyclerView's default item change animations.
        alarmCardsRV.setItemAnimator(null);


        cardsAdapter = new AlarmCardsAdapter(getActivity(), alarmCardsRV);
        alarmCardsRV.setAdapter(cardsAdapter);

        // Without this call the menu would not be offered to this fragment and
        // onOptionsItemSelected would get no items.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        // Only handled ids return true; any other id returns false so the item can be handled
        // elsewhere.
        boolean success = false;

        switch(id){
            case R.id.action_settings:
                Intent settingsIntent = new Intent(getActivity(), SettingsActivity.class);
                startActivityForResult(settingsIntent, 5687);
                success = true;
                break;
            case R.id.action_instances:

                String instancesToShow = "";

                // Null selection arguments fetch every stored instance.
                List<AlarmInstance> list = AlarmInstance.getInstances(getActivity().getApplicationContext().
                        getContentResolver(), null, null);
                if(list.isEmpty()){
                    instancesToShow = "Aucune";
                }
                else{
                    for(AlarmInstance instance : list){
                        // Adds one line per instance with the parent alarm's label and formatted
                        // time; each line needs a separate Alarm lookup.
                        instancesToShow = instancesToShow + Alarm.getAlarm(getActivity().getApplicationContext().
                                getContentResolver(), instance.mAlarmId).label + " : " + AlarmTimeFormatter.format
                                (instance.getAlarmTime()) + "\n";
                    }

                }

                new android.support.v7.a.t(activity)
                        .a("Instances")
                        .b(instancesToShow)
                        .a(getResources().getString(R.string.ok), new InstancesDialogListener(this))
                        .b()
                        .show();


                success = true;
                break;
            case android.R.id.home:
                // The home button acts like the back button.
                activity.onBackPressed();
                success = true;
                break;
            default:
                break;
        }

        return success;
    }

    /**
     * Called when the activity is just entering the resume state
     */
    public void reloadAlarmCards(){
        // While the activity keeps the alarm list locked, the cards and the empty state are left
        // as they are.
        if(!activity.isAlarmListLocked()) {
            cardsAdapter.resetCards();
            updateEmptyState(true);
        }
    }

    /**
     * Loads the alarms asynchronously.
     */
    public void loadAlarmsAsync(){
        new LoadAlarmsTask(this).execute();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set the toolbar to behave like the main toolbar
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        // The fragment's own toolbar becomes the activity's action bar each time it resumes.
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().a(false);

        activity.invalidateOptionsMenu();

        // The button, list and background get full opacity and zero offset back, since animations
        // may have left them faded or moved.
        addAlarmFAB.setVisibility(View.VISIBLE);

        alarmCardsRV.setAlpha(1f);
        noAlarmBackgroundLayout.setAlpha(1f);
        addAlarmFAB.setAlpha(1f);

        addAlarmFAB.setTranslationX(0);
        addAlarmFAB.setTranslationY(0);


        // Load alarm cards asynchronously
        if (loadOnResume) {
            // Cards are reset before the async load starts, so the task fills a list that has just
            // been reset.
            reloadAlarmCards();
            loadAlarmsAsync();
            alarmCardsRV.a(0);
        }


    }

    /**
     * Update the current state of the view based on the state of the alarm store
     */
    public void updateEmptyState(boolean showIfActivityPaused) {
        // The list is shown unless the query below finds no alarms.
        boolean showAlarms = true;
        // The store is queried only when the argument is false and the list is unlocked. For
        // example, (false, locked) shows the list without a query, while (false, unlocked) with no
        // alarms shows the empty background.
        if (!showIfActivityPaused && activity.isAlarmListLocked()) {
            showIfActivityPaused = true;
        }
        if (!showIfActivityPaused) {
           // If table Alarm is empty, hide alarms card view.
            if(Alarm.getAlarms(AlarmNextGenApp.getInstance().getContentResolver(),
                    null, null).isEmpty()){
                showAlarms = false;
            }
        }

        // Visibility
        alarmCardsRV.setVisibility(
                showAlarms ? View.VISIBLE : View.GONE);
        noAlarmBackgroundLayout.setVisibility(
                showAlarms ? View.GONE : View.VISIBLE);
    }

}
