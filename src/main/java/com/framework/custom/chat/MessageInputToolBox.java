/*
 * A chat input bar that inflates its own layout and wires its buttons once inflation is finished.
 * It moves between plain typing, a face panel and a "more types" panel by toggling three layouts,
 * and hands typed text to a ChatInputListener. The click handlers and the page listener read state
 * that setFaceListener, setFaceData and setFaces fill, so callers must make those calls before the
 * matching features are used. The context must be a FragmentActivity, whose onActivityResult
 * receives the photo selector result (code 1001) and the camera result (code 10002).
 */
package com.framework.custom.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalmerix.R;
import com.framework.custom.photoselector.model.PhotoItem;
import com.framework.custom.photoselector.ui.PhotoSelectorActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 聊天输入框
 *
 */
public class MessageInputToolBox extends RelativeLayout {

    EditText messageEditText;
    Button sendButton;
    Button moreTypeButton;
    private Button faceButton;
    ChatInputListener faceListener;

    RelativeLayout bottomHideLayout;
    LinearLayout moreTypeLayout;
    /**
     * Static, so every instance shares this one reference, and each initViews run overwrites it
     * with its own face layout.
     */
    static RelativeLayout faceLayout;

    private ViewPager faceCategoryPager;
    private PagerSlidingTabStrip faceCategoryTabs;
    /**
     * Created in initViews, so setFaceListener and setFaceData work only after inflation is
     * finished.
     */
    FaceCategroyAdapter faceAdapter;
    private Map<Integer, ArrayList<String>> faceData;

    private List<FaceItem> faces;
    private ViewPager functionPager;
    private LinearLayout pagePointLayout;
    /**
     * Filled by setFaces with one grid page and one indicator dot per page, both at the same
     * index; null until setFaces has run.
     */
    List<View> pageViews;
    List<ImageView> pointViews;

    private FragmentManager fragmentManager;
    Context context;

    /**
     * Passed to the photo selector as "key_max" to cap how many images can be picked.
     */
    private final int maxSelectCount = 9;
    Dialog chooseDialog;
    /**
     * Reset by showChooseDialog to a single placeholder entry; openPhotoSelector drops the last
     * entry before passing the rest on.
     */
    List<PhotoItem> selectedImages = new ArrayList<PhotoItem>();

    /**
     * Request code for the photo selector; the host activity receives the result.
     */
    private final int requestCode = 1001;

    /**
     * 构造函数
     */
    public MessageInputToolBox(Context context) {
        super(context);
        this.context = context;
        // Each constructor casts the context to FragmentActivity, so any other context throws
        // ClassCastException here; the layout is inflated directly into this view.
        this.fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        LayoutInflater.from(context).inflate(R.layout.message_input_tool_box, this);
    }

    /**
     * 构造函数
     */
    public MessageInputToolBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        LayoutInflater.from(context).inflate(R.layout.message_input_tool_box, this);
    }

    /**
     * 构造函数
     */
    public MessageInputToolBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        LayoutInflater.from(context).inflate(R.layout.message_input_tool_box, this);
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#onFinishInflate()
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initViews looks up the children the constructor inflated, so it runs only after
        // inflation has finished.
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {

        messageEditText = (EditText) findViewById(R.id.messageEditText);// 输入框
        sendButton = (Button) findViewById(R.id.sendButton);// 发送按钮
        bottomHideLayout = (RelativeLayout) findViewById(R.id.bottomHideLayout);// 下方隐藏的布局
        faceButton = (Button) findViewById(R.id.faceButton);// 表情按钮
        moreTypeButton = (Button) findViewById(R.id.moreTypeButton);// 多类型按钮
        moreTypeLayout = (LinearLayout) findViewById(R.id.moreTypeLayout);// 多类型布局
        faceLayout = (RelativeLayout) findViewById(R.id.faceLayout);// 表情布局

        //表情分组
        faceCategoryPager = (ViewPager) findViewById(R.id.faceCategroyViewPager);
        faceCategoryTabs = (PagerSlidingTabStrip) findViewById(R.id.faceCategroyTabs);

        functionPager = (ViewPager) findViewById(R.id.fuctionViewPager);
        pagePointLayout = (LinearLayout) findViewById(R.id.pagePointLayout);
        // The modulo maps the page position onto a dot index, e.g. with 3 pages position 4 gives
        // dot 1; it needs setFaces to have filled pageViews and pointViews.
        functionPager.setOnPageChangeListener(new OnPageChangeListener() {// 页面变化时

                    /*
                                                                                              * (non-Javadoc)
                                                                                              *
                                                                                              * @see
                                                                                              * android.support.v4.view.ViewPager.OnPageChangeListener
                                                                                              * #onPageSelected(int)
                                                                                              */
                    @Override
                    public void onPageSelected(int position) {
                        // 获取当前页码
                        int current = position % pageViews.size();
                        // 遍历显示当前页面的圆点
                        for (int i = 0; i < pointViews.size(); i++) {
                            // Exactly one dot, the current one, gets point_selected; every other
                            // dot is reset so the previous selection does not stay lit.
                            if (i == current) {
                                pointViews.get(i).setBackgroundResource(
                                        R.drawable.point_selected);
                            } else {
                                pointViews.get(i).setBackgroundResource(
                                        R.drawable.point_normal);
                            }
                        }
                    }

                    /*
                      * (non-Javadoc)
                      *
                      * @see
                      * android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(
                      * int, float, int)
                      */
                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    /*
                      * (non-Javadoc)
                      *
                      * @see
                      * android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollState
                      * Changed(int)
                      */
                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                });

        // Uses the activity's support FragmentManager taken in the constructor.
        faceAdapter = new FaceCategroyAdapter(fragmentManager);

        sendButton.setOnClickListener(new View.OnClickListener() {//发送按钮

            @Override
            public void onClick(View arg0) {//不显示多选择布局，点击发送时调起键盘发送
                // With a panel open, sending closes only the panels and keeps the bottom area;
                // with no panel open it hides the bottom area itself.
                if (moreTypeLayout.getVisibility() == View.VISIBLE
                        || faceLayout.getVisibility() == View.VISIBLE) {
                    moreTypeLayout.setVisibility(View.GONE);
                    faceLayout.setVisibility(View.GONE);
                } else {
                    bottomHideLayout.setVisibility(View.GONE);//发送后，隐藏掉底部布局
                }
                hideKeyboard(context);
                // Needs setFaceListener to have been called first; the text is passed untrimmed.
                faceListener.onSendMessage(messageEditText.getText().toString());
                // Clearing fires the TextWatcher, which hides the send button and shows the more
                // button again.
                messageEditText.setText("");
            }
        });

        faceButton.setOnClickListener(new View.OnClickListener() {// 表情按钮

            @Override
            public void onClick(View v) {
                hideKeyboard(context);
                // Either branch hides the more panel and keeps the bottom area visible, so the
                // face button also switches over from the more panel.
                if (faceLayout.getVisibility() == View.VISIBLE) {// 隐藏表情选择框
                    moreTypeLayout.setVisibility(View.GONE);
                    faceLayout.setVisibility(View.GONE);
                    bottomHideLayout.setVisibility(View.VISIBLE);
                } else {// 弹出表情选择框；
                    moreTypeLayout.setVisibility(View.GONE);
                    faceLayout.setVisibility(View.VISIBLE);
                    bottomHideLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        messageEditText.setOnClickListener(new View.OnClickListener() {//聊天编辑的点击事件
            @Override
            public void onClick(View arg0) {
                // Tapping the input only reveals the bottom area; it does not change which panel
                // is shown.
                bottomHideLayout.setVisibility(View.VISIBLE);//弹起键盘时，显示出隐藏布局

            }
        });
        messageEditText.addTextChangedListener(new TextWatcher() {//文本监听事件

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      final int count) {
                // Send and more buttons swap: one character is enough to show send, and an empty
                // box shows more.
                if (s.length() > 0) {//当输入框有字符时，
                    sendButton.setVisibility(View.VISIBLE);
                    moreTypeButton.setVisibility(View.GONE);
                } else {
                    sendButton.setVisibility(View.GONE);
                    moreTypeButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        moreTypeButton.setOnClickListener(new View.OnClickListener() {// 更多按钮

            @Override
            public void onClick(View v) {
                hideKeyboard(context);
                // Mirrors the face button: opening this panel closes the face panel, and a second
                // tap closes it again.
                if (moreTypeLayout.getVisibility() == View.VISIBLE) {
                    moreTypeLayout.setVisibility(View.GONE);
                    faceLayout.setVisibility(View.GONE);
                    bottomHideLayout.setVisibility(View.VISIBLE);
                } else {
                    moreTypeLayout.setVisibility(View.VISIBLE);
                    faceLayout.setVisibility(View.GONE);
                    bottomHideLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.photoButton).setOnClickListener(new View.OnClickListener() {// 图片按钮

            @Override
            public void onClick(View v) {
                showChooseDialog();
            }
        });
    }

    //--图库选择部分
    final void showChooseDialog() {
        // Each opening starts over with one placeholder item whose path is "default".
        selectedImages.clear();
        PhotoItem photoItem = new PhotoItem();
        photoItem.setPath("default");
        // openPhotoSelector removes the last list entry, which here is this placeholder, so the
        // selector starts with an empty list: size 1, copy, remove index 0, nothing left.
        selectedImages.add(photoItem);

        chooseDialog = new Dialog(context, R.style.MyDialogStyle);
        chooseDialog.setContentView(R.layout.dialog_choose_img);

        chooseDialog.setCanceledOnTouchOutside(true);
        // The area outside the dialog content closes it, alongside setCanceledOnTouchOutside.
        chooseDialog.findViewById(R.id.other_view).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                chooseDialog.dismiss();
            }
        });
        chooseDialog.findViewById(R.id.dialog_cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                chooseDialog.dismiss();
            }
        });
        chooseDialog.findViewById(R.id.choose_by_camera).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The dialog closes before the camera starts; any exception thrown while starting
                // it is caught and dropped, leaving the dialog closed.
                try {
                    chooseDialog.dismiss();
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    ((FragmentActivity) context).startActivityForResult(intentFromCapture, 10002);
                } catch (Exception e) {
                }
            }
        });
        chooseDialog.findViewById(R.id.choose_by_local).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                chooseDialog.dismiss();
                openPhotoSelector();
            }
        });

        chooseDialog.show();
    }

    /**
     * Copies selectedImages without its last entry, so the placeholder added by showChooseDialog
     * is never sent.
     */
    final void openPhotoSelector() {
        List<PhotoItem> tmp = new ArrayList<PhotoItem>();
        if (selectedImages.size() > 0) {
            tmp.addAll(selectedImages);
            tmp.remove(tmp.size() - 1);
        }

        Intent intent = new Intent(context, PhotoSelectorActivity.class);
        intent.putExtra("key_max", maxSelectCount);
        Bundle bundle = new Bundle();
        // The cast holds at runtime because tmp was created as an ArrayList.
        bundle.putParcelableArrayList("selected", (ArrayList<? extends Parcelable>) tmp);
        intent.putExtras(bundle);
        // Suppresses the transition animation when the selector activity opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ((FragmentActivity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 显示表情面板
     */
    public void showFacePanel() {
        // Same result as opening the face panel with the face button, but callable from outside
        // the view.
        hideKeyboard(context);
        moreTypeLayout.setVisibility(GONE);
        faceLayout.setVisibility(VISIBLE);
        bottomHideLayout.setVisibility(VISIBLE);
    }

    /**
     * 隐藏所有Panel
     */
    public void hideAllPanels() {
        // Unlike the button toggles, this also hides the bottom area, leaving only the input row.
        moreTypeLayout.setVisibility(GONE);
        faceLayout.setVisibility(GONE);
        bottomHideLayout.setVisibility(GONE);
    }

    /**
     * 隐藏下方按钮布局
     */
    public void hideBottomLayout() {
        bottomHideLayout.setVisibility(GONE);
        hideKeyboard(context);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Context context) {
        // A null context passes the cast and is skipped by the check, but a non-Activity context
        // throws ClassCastException; the keyboard is hidden only when the input method is active
        // and some view has focus, using that view's window token.
        Activity activity = (Activity) context;
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                if (activity.getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * 显示软键盘
     */
    public static void showKeyboard(Context context) {
        Activity activity = (Activity) context;
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Needs a focused view in the activity, because its window token is read without a
            // null check; toggleSoftInput then flips the keyboard state.
            imm.showSoftInputFromInputMethod(activity.getCurrentFocus().getWindowToken(), 0);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

	/*
     * ---------------------------------------------------------------
     *  表情部分
	 * ---------------------------------------------------------------
	 */


    /**
     * 设置输入框、表情监听器
     */
    public void setFaceListener(ChatInputListener faceListener) {
        this.faceListener = faceListener;
        // Also forwarded to the face adapter so face pages built later receive it; faceAdapter
        // exists only after initViews.
        faceAdapter.setFaceListener(faceListener);
    }

    /**
     * 设置表情分组数据
     */
    public void setFaceData(Map<Integer, ArrayList<String>> faceData) {
        this.faceData = faceData;
        // faceData must be non-null; the adapter is reattached and the tab strip is bound to the
        // pager on every call.
        faceAdapter.setFaceData(faceData);
        faceCategoryPager.setAdapter(faceAdapter);// 设置适配器
        faceCategoryTabs.setViewPager(faceCategoryPager);// viewpager设置为tabs的启动
        // With one category or none there is nothing to switch between, so the tab strip is
        // hidden.
        if (faceData.size() < 2) {
            faceCategoryTabs.setVisibility(View.GONE);
        }
    }

    /**
     * 设置表情，每页8个
     */
    public void setFaces(List<FaceItem> faces) {
        this.faces = faces;
        pointViews = new ArrayList<ImageView>();
        pageViews = new ArrayList<View>();
        // Ceiling division by 8 faces per page: 20 faces gives 20 % 8 = 4, so 20 / 8 + 1 = 3
        // pages, and 16 faces gives exactly 2.
        int pageCount = faces.size() % 8 == 0 ? faces.size() / 8 : faces.size() / 8 + 1;
        for (int i = 0; i < pageCount; i++) {
            GridView grid = new GridView(context);
            // The end index is capped at the list size, so the last page of 20 faces covers 16 to
            // 20; subList is a view backed by faces.
            List<FaceItem> subList = faces.subList(i * 8, ((i + 1) * 8 > faces.size()) ? faces.size() : (i + 1) * 8);
            grid.setAdapter(new FaceGridAdapter(context, subList));
            grid.setOnItemClickListener(new OnItemClickListener() {// 表情、删除事件监听

                /*
                                                         * (non-Javadoc)
                                                         *
                                                         * @see
                                                         * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView
                                                         * , android.view.View, int, long)
                                                         */
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    FaceItem faceItem = ((FaceItem) parent.getItemAtPosition(position));
                    // Items other than the delete key get no handling here.
                    if (faceItem.id != 45) {// 非删除按钮时
                    } else {                // 删除按钮被点击时
                        // With the cursor at 0 there is nothing before it, so nothing is deleted.
                        int selection = messageEditText.getSelectionStart();
                        if (selection > 0) {
                            String text = messageEditText.getText().toString();
                            String last = text.substring(selection - 1, selection);
                            int index = text.lastIndexOf("[", selection - 1);
                            // A "]" just before the cursor with a "[" at or before it is removed
                            // as one token: in "hi[smile]" with the cursor at 9, "[" is found at 2
                            // and 2 to 9 is deleted, leaving "hi"; otherwise only one character
                            // goes.
                            if ("]".equals(last) && index >= 0) {
                                messageEditText.getText().delete(index, selection);
                                return;
                            }
                            messageEditText.getText().delete(selection - 1, selection);
                        }
                    }
                }
            });

            // Four columns at 8 faces per page give at most two rows per grid.
            grid.setNumColumns(4);
            grid.setBackgroundColor(Color.TRANSPARENT);
            grid.setHorizontalSpacing(1);
            grid.setVerticalSpacing(1);
            grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            grid.setCacheColorHint(0);
            grid.setPadding(5, 0, 5, 0);
            grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
            grid.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            grid.setGravity(Gravity.CENTER);
            pageViews.add(grid);
            // One 8 by 8 dot with 10 px side margins per page; only the first is marked selected,
            // matching the pager's starting page 0.
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundResource(R.drawable.point_normal);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            params.leftMargin = 10;
            params.rightMargin = 10;
            params.width = 8;
            params.height = 8;
            pagePointLayout.addView(imageView, params);
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.point_selected);
            }
            pointViews.add(imageView);
        }
        // Set last, after every page and dot has been built.
        functionPager.setAdapter(new FunctionPagerAdapter(this));// 设置适配器
    }

}
