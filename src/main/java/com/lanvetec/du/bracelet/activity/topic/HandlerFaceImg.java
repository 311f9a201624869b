/*
 * Turns face tags in text into image spans and helps insert and detect them in an input box.
 * parseFaceSpans finds tags of the form "[face/png/lyj" plus four digits plus ".png]" and covers
 * each with an animated GIF span from assets, falling back to the static PNG. createImageSpan
 * builds one tagged span for a single asset path, and getFaceNames lists the PNG assets. All asset
 * reads go through the Context given to the constructor.
 */
package com.lanvetec.du.bracelet.activity.topic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.TextView;

import com.lanvetec.du.bracelet.view.emojo.AnimatedImageSpan;
import com.lanvetec.du.bracelet.view.emojo.GifDrawable;
import com.lanvetec.du.bracelet.view.emojo.MyEditText;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HandlerFaceImg {

    /**
     * Used only to read assets and to build ImageSpans.
     */
    private Context context;

    public HandlerFaceImg(Context context) {
        this.context = context;
    }

    /**
     * 正则处理表情
     *
     * @param view   显示表情的控件，动态表情刷新时重绘
     * @param source 需要处理的字符串
     * @return 处理后的Spannable
     */
    public SpannableStringBuilder parseFaceSpans(final TextView view, String source) {
        // The builder keeps the raw tag text and spans are laid over it, so the matcher's start
        // and end indices stay valid for every match.
        SpannableStringBuilder ssb = new SpannableStringBuilder(source);

        //第一步：定义正则表达式
        Pattern p = Pattern.compile("(\\[face/png/lyj)\\d{4}(.png\\])");
        Matcher m = p.matcher(source);
        //第二步：循环搜索字符串，如果搜索到合法的表情格式，则替换成表情
        while (m.find()) {
            String source2 = m.group();
            String source3;
            try {
                Log.e("gif-->", "face/gif/lyj" + source2.substring("[face/png/lyj".length(), source2.length() - ".png]".length()) + ".gif");
                // For "[face/png/lyj0001.png]" the 13-character prefix and the 5-character ".png]"
                // are cut off, leaving "0001", so the asset opened is "face/gif/lyj0001.gif".
                InputStream isGif = context.getAssets().open("face/gif/lyj" + source2.substring("[face/png/lyj".length(), source2.length() - ".png]".length()) + ".gif");
                // Each frame change asks the view to redraw through postInvalidate, which can be
                // called from any thread; this is what animates the span, so the view passed in
                // must be the one showing the returned text.
                GifDrawable disGif1 = new GifDrawable(isGif, new GifDrawable.InvalidateListener() {
                    @Override
                    public void onInvalidate() {
                        view.postInvalidate();
                    }
                });
                ssb.setSpan(new AnimatedImageSpan(disGif1), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                isGif.close();
            } catch (Exception e) {
                // 没有可用的gif时退回到png静态图
                source3 = source2.substring("[".length(), source2.length() - "]".length());
                Log.e("png----------->", source3);
                try {
                    // If the PNG cannot be opened either, the tag stays as plain text.
                    ssb.setSpan(new ImageSpan(context, BitmapFactory.decodeStream(context.getAssets().open(source3))), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                e.printStackTrace();
            }
        }
        return ssb;
    }

    /**
     * 动态生成图片的ImageSpan
     *
     * @param filePath 生成图片的地址
     * @return 含有该图片ImageSpan的文本
     */
    public SpannableStringBuilder createImageSpan(String filePath) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        Bitmap bitmap;
        try {
            // The span covers the whole bracketed text, so deleting or copying acts on the full
            // tag; if the asset cannot be opened, the bracketed text is still returned, without an
            // image.
            String emojiStr = "[" + filePath + "]";

            ssb.append(emojiStr);
            InputStream isPng = context.getAssets().open(filePath);
            bitmap = BitmapFactory.decodeStream(isPng);
            ssb.setSpan(new ImageSpan(context, bitmap), ssb.length() - emojiStr.length(), ssb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssb;
    }

    /**
     * @return png资源图片名字集合
     */
    public List<String> getFaceNames() {
        List<String> result = null;
        try {
            // The list exists before the asset listing runs, so a failed listing returns an empty
            // list rather than null.
            result = new ArrayList<String>();

            String[] list = this.context.getAssets().list("face/png");
            for (int i = 0; i < list.length; i++) {
                result.add(list[i]);
            }
            // The delete icon sits in the same folder but is not a face, so it is dropped from the
            // names.
            result.remove("emotion_del_normal.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 在光标所在处插入表情
     *
     * @param mEditText 当前输入框
     * @param gifText   表情资源
     */
    public void insertAtCursor(MyEditText mEditText, CharSequence gifText) {
        int selectionStart = Selection.getSelectionStart(mEditText.getText());
        int selectionEnd = Selection.getSelectionEnd(mEditText.getText());

        // A selected range is removed first so the face replaces it.
        if (selectionStart != selectionEnd) {
            mEditText.getText().replace(selectionStart, selectionEnd, "");
        }
        // Read again after the deletion, because the old end index pointed past text that is gone;
        // the cursor now sits where the range began.
        selectionEnd = Selection.getSelectionEnd(mEditText.getText());

        mEditText.getText().insert(selectionEnd, gifText);
    }

    /**
     * 判断光标前的文字是否以静态表情结尾
     *
     * @param aMyEditText 当前输入框
     * @param selEndIndex 光标位置
     */
    public boolean endsWithStaticFace(MyEditText aMyEditText, int selEndIndex) {
        String string = aMyEditText.getText().toString();
        // Only the text before the cursor counts, so selEndIndex must lie between 0 and the text
        // length.
        string = string.substring(0, selEndIndex);
        // The sample tag is 27 characters, the fixed length of every static face tag with three
        // digits, so shorter text cannot end with one.
        if (string.length() < "[face/png/f_static_000.png]".length())
            return false;
        // Example: for "hi[face/png/f_static_012.png]" with the cursor at the end, the last 27
        // characters are exactly the tag and matches() returns true; a partial tag in the tail
        // gives false because matches() needs the whole tail to fit.
        string = string.substring(string.length() - "[face/png/f_static_000.png]".length(), string.length());

        String pattern = "(\\[face/png/f_static_)\\d{3}(.png\\])";//以这样为结尾的表情
        Pattern p = Pattern.compile(pattern);
        Matcher matcher = p.matcher(string);
        return matcher.matches();
    }
}
