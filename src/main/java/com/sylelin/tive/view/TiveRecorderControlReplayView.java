/*
 * Hosts the replay control bar: it inflates a layout of replay buttons, forwards each button click
 * together with that button's integer tag to an OnTiveClickListener, and slides the button area in
 * or out when the toggle button is pressed. The constructor inflates the layout and loads the
 * arrow drawables. initWithSet must then run before any replay button is clicked, because it
 * attaches this view as click listener, stores the listener that onClick dereferences and gives
 * every button an Integer tag. setAbilityControl later swaps a button's background and rewrites
 * its tag, and onClick and getPause read that tag back. setParentOrientation rearranges the three
 * bottom button groups for landscape or portrait.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.g4s.GNMobile.R;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;

/**
* @brief Replay 컨트롤 버튼들을 담는 View 클래스이다.
*         Button 의 enable disable 처리가 이 곳에서 이루어진다.
*/

public class TiveRecorderControlReplayView extends RelativeLayout implements View.OnClickListener {

    /**
     * Mode values compared in startAnimation: EXIT slides the view out and hides it, and ENTER
     * shows it and slides it in.
     */
    private final int ANIMATION_EXIT = 1; 	/// 애니메이션 사라짐 모드
    private final int ANIMATION_ENTER = 2; 	/// 애니메이션 출력 모드
    /**
     * Tag values written by setAbilityControl and passed on by onClick; the 0x00 tag set in
     * initWithSet equals BTN_STATE_DISENABLE.
     */
    public final int BTN_STATE_DISENABLE = 0; 	/// 버튼 disable 모드
    public final int BTN_STATE_ENABLE = 1; 		/// 버튼 enable 모드
    /**
     * Used to get the layout inflater and to load animations.
     */
    private Context mContext = null; 			/// 컨텍스트 저장
    private Handler mHandler = null; 			/// 핸들러
    /**
     * Dereferenced in onClick without a null check, so initWithSet must set it before a replay
     * button is clicked.
     */
    private OnTiveClickListener mClickListener = null; 	/// 버튼에 클릭리스너 지정
    private ToggleButton mToggleBtn = null; 	/// 접었다.. 펼쳤다 할 실제 버튼 저장한다.
    private View mControlLayout = null; 		/// 접혔다... 펼쳐 질실제 영역 뷰
    /**
     * onClick shows this arrow when the toggle is unchecked and the area collapses.
     */
    private Drawable mDrawableLeft = null; 		/// 화살표 모양 리소스 (왼쪽 == 접는다로 인식)
    /**
     * Shown when the toggle is checked and the area expands; initWithSet also starts the toggle
     * with it.
     */
    private Drawable mDrawableRight = null; 	/// 화살표 모양 리소스 (오른쪽 == 펼친다로 인식)

    /**
    * @brief 생성자 특별한 것은 없다.
    */
    public TiveRecorderControlReplayView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflating here means the child views already exist when initWithSet looks them up by id.
        initLayout();
    }

    /**
    * @brief 사용된 리소스를 정리하기 위한 Release함수
    * @return void
    */
    public void release() {
        // Detaches every inflated child, so later findViewById lookups in this class find nothing.
        removeAllViews();
    }

    /**
    * @brief 버튼들에 리스너를 지정하고 Tag 값을 0 으로 초기화한다.
    * @brief 또한 사용되지 않는 버튼들은 GONE 처리한다.
    * @param (Handler) handler : 핸들러 복사본
    * @param (OnTiveClickListener) l : 버튼이 클릭이벤트를 받을 리스너
    * @return void
    */
    public void initWithSet(Handler handler, OnTiveClickListener l) {
        mHandler = handler;
        mClickListener = l;

        // Layout button을 접었다 펼치기 할 Toggle button
        View btn = null;
        // The returned view is kept so onClick can read its checked state and change its arrow
        // background.
        mToggleBtn = (ToggleButton) TiveUtil.setViewWithClickListener(this,
                this, R.id.recorder_control_replay_toggle);
        mControlLayout = findViewById(R.id.recorder_control_replay_layout);

        btn = TiveUtil.setViewWithClickListener(this, this,
                R.id.remote_replay_btn_goto_first);
        // Every replay button starts with tag 0, the same value as BTN_STATE_DISENABLE, until
        // setAbilityControl changes it.
        btn.setTag(Integer.valueOf(0x00));
        btn = TiveUtil.setViewWithClickListener(this, this,
                R.id.remote_replay_btn_fast_backward_play);
        btn.setTag(Integer.valueOf(0x00));
        btn = TiveUtil.setViewWithClickListener(this, this,
                R.id.remote_replay_btn_backward_play);
        btn.setTag(Integer.valueOf(0x00));
        btn = TiveUtil.setViewWithClickListener(this, this,
                R.id.remote_replay_btn_backward_step);
        btn.setTag(Integer.valueOf(0x00));
        btn = TiveUtil.setViewWithClickListener(this, this,
                R.id.remote_replay_btn_play_and_pause);
        btn.setTag(Integer.valueOf(0x00));
        btn = TiveUtil.setViewWithClickListener(this, this,
                R.id.remote_replay_btn_forward_step);
        btn.setTag(Integer.valueOf(0x00));
        btn = TiveUtil.setViewWithClickListener(this, this,
                R.id.remote_replay_btn_forward_play);
        btn.setTag(Integer.valueOf(0x00));
        btn = TiveUtil.setViewWithClickListener(this, this,
                R.id.remote_replay_btn_fast_forward_play);
        btn.setTag(Integer.valueOf(0x00));
        btn = TiveUtil.setViewWithClickListener(this, this,
                R.id.remote_replay_btn_goto_last);
        btn.setTag(Integer.valueOf(0x00));
        // The toggle starts with the right arrow, which is the same drawable onClick uses for the
        // expanded state.
        mToggleBtn.setBackgroundDrawable(mDrawableRight);
        // Command 5 selects play_and_pause, and true stores BTN_STATE_ENABLE (1) in its tag, so
        // getPause returns 1 straight after initWithSet.
        setAbilityControl(5, true);

        // These four buttons are hidden after their listener and tag are set, so setAbilityControl
        // can still update them and they work again if shown.
        Button mBtn1 = (Button) findViewById(R.id.remote_replay_btn_backward_step);
        mBtn1.setVisibility(GONE);
        mBtn1 = (Button) findViewById(R.id.remote_replay_btn_forward_step);
        mBtn1.setVisibility(GONE);
        mBtn1 = (Button) findViewById(R.id.remote_replay_btn_goto_first);
        mBtn1.setVisibility(GONE);
        mBtn1 = (Button) findViewById(R.id.remote_replay_btn_goto_last);
        mBtn1.setVisibility(GONE);
    }

    /**
    * @brief 버튼들의 비활성화 작업시 일반 Image 일때와
    *         비활성 또는 활성 일때의 Image 이미지를 처리 해주는 함수.
    * @param (int) control_command : 현재 Enable 처리를 하려는 버튼이 어떤것인지,
    *         그것을 구분짓기 위한 상수값 (1 ~ 9)
    * @param (boolean) Ability : Disable 처리를 할것인지 Enable 처리를 할것인지
    * @return void
    */
    public void setAbilityControl(int control_command, boolean Ability) {
        // Commands map to buttons from 9 (goto_first) down to 1 (goto_last). Any value outside 1
        // to 9 matches no case and changes nothing. For example, setAbilityControl(8, false) gives
        // fast_backward_play the button_pbc_rw background and tag 0, and setAbilityControl(8,
        // true) gives it p_fb_b_d and tag 1.
        Button btn = null;
        switch (control_command) {
            case 9:
                btn = (Button) findViewById(R.id.remote_replay_btn_goto_first);
                if (Ability == true) {
                    btn.setBackgroundResource(R.drawable.p_gf_b_d);
                    btn.setTag(Integer.valueOf(BTN_STATE_ENABLE));
                }
                else {
                    btn.setBackgroundResource(R.drawable.button_pbc_gotofirst);
                    btn.setTag(Integer.valueOf(BTN_STATE_DISENABLE));
                }
                break;
            case 8:
                btn = (Button) findViewById(R.id.remote_replay_btn_fast_backward_play);
                if (Ability == true) {
                    btn.setBackgroundResource(R.drawable.p_fb_b_d);
                    btn.setTag(Integer.valueOf(BTN_STATE_ENABLE));
                }
                else {
                    btn.setBackgroundResource(R.drawable.button_pbc_rw);
                    btn.setTag(Integer.valueOf(BTN_STATE_DISENABLE));
                }
                break;
            case 7:
                btn = (Button) findViewById(R.id.remote_replay_btn_backward_play);
                if (Ability == true) {
                    btn.setBackgroundResource(R.drawable.p_bw_b_d);
                    btn.setTag(Integer.valueOf(BTN_STATE_ENABLE));
                }
                else {
                    btn.setBackgroundResource(R.drawable.button_pbc_rplay);
                    btn.setTag(Integer.valueOf(BTN_STATE_DISENABLE));
                }
                break;
            case 6:
                btn = (Button) findViewById(R.id.remote_replay_btn_backward_step);
                if (Ability == true) {
                    btn.setBackgroundResource(R.drawable.p_bws_b_d);
                    btn.setTag(Integer.valueOf(BTN_STATE_ENABLE));
                }
                else {
                    btn.setBackgroundResource(R.drawable.button_pbc_backward_step);
                    btn.setTag(Integer.valueOf(BTN_STATE_DISENABLE));
                }
                break;
            case 5:
                btn = (Button) findViewById(R.id.remote_replay_btn_play_and_pause);
                if (Ability == true) {
                    btn.setBackgroundResource(R.drawable.p_ps_b_d);
                    btn.setTag(Integer.valueOf(BTN_STATE_ENABLE));
                }
                else {
                    btn.setBackgroundResource(R.drawable.button_pbc_pause);
                    btn.setTag(Integer.valueOf(BTN_STATE_DISENABLE));
                }
            break;
            case 4:
                btn = (Button) findViewById(R.id.remote_replay_btn_forward_step);
                if (Ability == true) {
                    btn.setBackgroundResource(R.drawable.p_fws_b_d);
                    btn.setTag(Integer.valueOf(BTN_STATE_ENABLE));
                }
                else {
                    btn.setBackgroundResource(R.drawable.button_pbc_forward_step);
                    btn.setTag(Integer.valueOf(BTN_STATE_DISENABLE));
                }
            break;
            case 3:
                btn = (Button) findViewById(R.id.remote_replay_btn_forward_play);
                if (Ability == true) {
                    btn.setBackgroundResource(R.drawable.p_fw_b_d);
                    btn.setTag(Integer.valueOf(BTN_STATE_ENABLE));
                }
                else {
                    btn.setBackgroundResource(R.drawable.button_pbc_play);
                    btn.setTag(Integer.valueOf(BTN_STATE_DISENABLE));
                }
            break;
            case 2:
                btn = (Button) findViewById(R.id.remote_replay_btn_fast_forward_play);
                if (Ability == true) {
                    btn.setBackgroundResource(R.drawable.p_ff_b_d);
                    btn.setTag(Integer.valueOf(BTN_STATE_ENABLE));
                }
                else {
                    btn.setBackgroundResource(R.drawable.button_pbc_ff);
                    btn.setTag(Integer.valueOf(BTN_STATE_DISENABLE));
                }
            break;
            case 1:
                btn = (Button) findViewById(R.id.remote_replay_btn_goto_last);
                if (Ability == true) {
                    btn.setBackgroundResource(R.drawable.p_gl_b_d);
                    btn.setTag(Integer.valueOf(BTN_STATE_ENABLE));
                }
                else {
                    btn.setBackgroundResource(R.drawable.button_pbc_gotolast);
                    btn.setTag(Integer.valueOf(BTN_STATE_DISENABLE));
                }
            break;
        }
    }

   /**
   * @brief 단말의 Orientation 을 사용자가 변경할 경우에 레이아웃의 배치를 다시 잡아
   *         주어야하기 때문에 레이아웃 파라미터를 변경해준다.
   * @param (int) orientation : Surfaceview 의 Orientation 부모와 동일하게 동작
   * @return void
   */
    public void setParentOrientation(int orientation) {
        // The three groups are looked up on each call, because the layout params below replace
        // their placement entirely.
        View mButtonLeft = findViewById(R.id.remote_replay_controller_bottom_left);
        View mButtonRight = findViewById(R.id.remote_replay_controller_bottom_right);
        View mButtonCenter = findViewById(R.id.remote_replay_controller_bottom_center);
        // New params are built on every call, so rules from the previous orientation never remain
        // on a view.
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // In landscape the center group is centered horizontally, and the left and right groups
        // sit on either side of it in one row.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 가로모드임
            param3.addRule(RelativeLayout.CENTER_HORIZONTAL);
            param1.addRule(RelativeLayout.LEFT_OF, R.id.remote_replay_controller_bottom_center);
            param2.addRule(RelativeLayout.RIGHT_OF, R.id.remote_replay_controller_bottom_center);
            mButtonCenter.setLayoutParams(param3);
            mButtonLeft.setLayoutParams(param1);
            mButtonRight.setLayoutParams(param2);
        }
        else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 세로모드임
            param1.addRule(RelativeLayout.LEFT_OF, R.id.remote_replay_controller_bottom_dummy);
            param2.addRule(RelativeLayout.RIGHT_OF, R.id.remote_replay_controller_bottom_dummy);
            param3.addRule(RelativeLayout.BELOW, R.id.remote_replay_controller_bottom_left);
            param3.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mButtonLeft.setLayoutParams(param1);
            mButtonRight.setLayoutParams(param2);
            mButtonCenter.setLayoutParams(param3);
        }
    }

    /**
     * Returns the play_and_pause tag: 1 after setAbilityControl(5, true) and 0 after
     * setAbilityControl(5, false). The cast requires an Integer tag, which initWithSet or
     * setAbilityControl stores.
     */
    public int getPause() {
        Button mBtn = (Button)findViewById(R.id.remote_replay_btn_play_and_pause);
        int ret = ((Integer) mBtn.getTag()).intValue();
        return ret;
    }

   /**
   * @brief 레이아웃을 전개하고 Toggle 버튼에 사용할 화살표 리소스를 불러온다.
   * @return void
   */
    private void initLayout() {
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this view as root with attach set to true makes the layout's views direct
        // children of this RelativeLayout, which findViewById relies on.
        mInflater.inflate(R.layout.recorder_control_replay, TiveRecorderControlReplayView.this, true);
        mDrawableLeft = getResources().getDrawable(R.drawable.dvr_toggle_left);
        mDrawableRight = getResources().getDrawable(R.drawable.dvr_toggle_right);
        // Alpha 200 out of 255 makes the right arrow partly transparent, while the left arrow
        // stays opaque.
        mDrawableRight.setAlpha(200);
    }

   /**
   * @brief Toggle 버튼을 클릭해서 접히고 펴질때 애니메이션을 Control 하는 함수
   * @param (View) v : 해당하는 버튼의 View 를 넘겨줌으로써 리스너에서 사용할수 있게
   * @param (int) mode : ANIMATION_ENTER, ANIMATION_EXIT
   * @return void
   */
    private void startAnimation(final View v, final int mode) {
        Animation mAni = null;

        // The view stays visible while it slides out and becomes INVISIBLE only at the end.
        // INVISIBLE keeps its space in the layout, so the other views do not shift.
        if (mode == ANIMATION_EXIT) {
            mAni = AnimationUtils.loadAnimation(mContext, R.anim.push_right_out);
            mAni.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    v.setVisibility(View.INVISIBLE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
        }
        // The view is made visible when the animation starts, so a view hidden by EXIT is seen as
        // it slides back in.
        if (mode == ANIMATION_ENTER) {
            mAni = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
            mAni.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                    v.setVisibility(View.VISIBLE);
                }

            });
        }
        v.startAnimation(mAni);
    }

   /**
   * @brief Toggle 버튼은 접고 펼치기를 처리하고, 나머지 버튼은 클릭 이벤트를 리스너로 전달한다.
   * @param (View) v : 클릭 이벤트가 일어난 뷰를 받아오는 부분
   * @return void
   */
    @Override
    public void onClick(View v) {
        // Clicks are sent by view id: the toggle is handled here, and every replay button goes to
        // the listener.
        int tagId = v.getId();
        if (R.id.recorder_control_replay_toggle == tagId) {
            // ToggleButton flips its checked state before it calls the click listener, so this
            // reads the new state. Checked expands the area with the right arrow, and unchecked
            // collapses it with the left arrow.
            if (mToggleBtn.isChecked() == true) {
                mToggleBtn.setBackgroundDrawable(mDrawableRight);
                startAnimation(mControlLayout, ANIMATION_ENTER);
            } else {
                mToggleBtn.setBackgroundDrawable(mDrawableLeft);
                startAnimation(mControlLayout, ANIMATION_EXIT);
            }
        } else if (R.id.remote_replay_btn_goto_first == tagId) {
            // The second argument is the button's current tag, 0 or 1, as set by initWithSet or
            // setAbilityControl.
            mClickListener.onTiveClick(R.id.remote_replay_btn_goto_first, ((Integer) v.getTag()).intValue());
        } else if (R.id.remote_replay_btn_fast_backward_play == tagId) {
            mClickListener.onTiveClick(R.id.remote_replay_btn_fast_backward_play, ((Integer) v.getTag()).intValue());
        } else if (R.id.remote_replay_btn_backward_play == tagId) {
            mClickListener.onTiveClick(R.id.remote_replay_btn_backward_play, ((Integer) v.getTag()).intValue());
        } else if (R.id.remote_replay_btn_backward_step == tagId) {
            mClickListener.onTiveClick(R.id.remote_replay_btn_backward_step, ((Integer) v.getTag()).intValue());
        } else if (R.id.remote_replay_btn_play_and_pause == tagId) {
            mClickListener.onTiveClick(R.id.remote_replay_btn_play_and_pause, ((Integer) v.getTag()).intValue());
        } else if (R.id.remote_replay_btn_forward_step == tagId) {
            mClickListener.onTiveClick(R.id.remote_replay_btn_forward_step, ((Integer) v.getTag()).intValue());
        } else if (R.id.remote_replay_btn_forward_play == tagId) {
            mClickListener.onTiveClick(R.id.remote_replay_btn_forward_play, ((Integer) v.getTag()).intValue());
        } else if (R.id.remote_replay_btn_fast_forward_play == tagId) {
            mClickListener.onTiveClick(R.id.remote_replay_btn_fast_forward_play, ((Integer) v.getTag()).intValue());
        } else if (R.id.remote_replay_btn_goto_last == tagId) {
            mClickListener.onTiveClick(R.id.remote_replay_btn_goto_last, ((Integer) v.getTag()).intValue());
        } else {
            // An unmatched id is only logged, and the listener is not called.
            TiveLog.print("Not define onClick");
        }
    }
}
