/*
 * One tutorial page, chosen by the INDEX argument, that fills in controls owned by the host
 * TutorialActivity and shows a frame animation. onCreateView sets the activity's title label to
 * this page's entry in the tutorial string array and shows or hides it through showLabelOnTop. It
 * also resets the activity's next and back buttons and adds an ImageView holding the page's
 * animation to its own layout. The animation is started by posting an AnimationStartRunnable to
 * the image. Page 0 hides the back button and page 5 labels the next button OK.
 */
package com.rensafen.matpulsa.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensafen.matpulsa.R;

@SuppressWarnings("nls")
public final class TutorialFragment extends Fragment {

    private String text;
    private int index;

    public static TutorialFragment newInstance(int type) {
        TutorialFragment f = new TutorialFragment();
        Bundle args = new Bundle();
        args.putInt("INDEX", type);
        f.setArguments(args);
        return f;
    }

    public TutorialFragment() {
        super();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            index = args.getInt("INDEX");
        }
        // The host must be a TutorialActivity, because onCreateView reads its buttons and title
        // label through this field.
        activity = (TutorialActivity) getActivity();
    }
    private TutorialActivity activity;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_tutorial_fragment,
                container, false);
        Resources res = getResources();
        // Each page first resets the shared buttons to a Next label and a visible back button, so
        // settings left by an earlier page do not carry over.
        Button nextButton = activity.nextButton;
        nextButton.setText(R.string.next);
        
        Button backButton = activity.backButton;
        backButton.setVisibility(View.VISIBLE);
        
        TextView text = activity.titleLabel;
        String[] array = res.getStringArray(R.array.tutorString_array);

        // An index outside the array throws; the catch clears the text and hides the label.
        try {
            this.text = array[index];
            if (this.text != null) {
                text.setText(this.text);
            }
            // The label is shown only for a non-blank string.
            activity.showLabelOnTop(this.text != null
                    && this.text.trim().length() > 0);
        } catch (Exception e) {
            this.text = null;
            activity.showLabelOnTop(false);
        }


        final FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        param.gravity = Gravity.CENTER;
        ImageView androidImage = new ImageView(activity);
        androidImage.setAdjustViewBounds(true);
        androidImage.setLayoutParams(param);
        switch (index) {
        case 0: {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            backButton.setVisibility(View.INVISIBLE); 
            androidImage.setImageResource(R.drawable.animation0);
            break;
        }
        case 1: {
            androidImage.setImageResource(R.drawable.animation1);
            break;
        }
        case 2: {
            androidImage.setImageResource(R.drawable.animation2);
            break;
        }
        case 3: {
            androidImage.setImageResource(R.drawable.animation3);
            break;
        }
        case 4: {
            androidImage.setImageResource(R.drawable.animation4);
            break;
        }
        case 5: {
            androidImage.setImageResource(R.drawable.animation5);
            nextButton.setText(R.string.ok);
            break;
        }

        default:
            break;
        }

        FrameLayout framelayout = (FrameLayout) v.findViewById(R.id.tutorial_content);
        
        framelayout.addView(androidImage);

        // The cast needs each animation drawable to be an animation-list resource.
        AnimationDrawable animationDrawable = (AnimationDrawable) androidImage
                .getDrawable();
        
        // Started through a post to the image because during onCreateView the view is not yet
        // attached.
        androidImage.post(new AnimationStartRunnable(this, animationDrawable));
        
        return v;
    
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement TutorialListener, or attaching fails with a
            // ClassCastException naming it.
            listener = (TutorialListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private TutorialListener listener;

}
