/*
 * Draws each stored message of one conversation as a row from item_message, showing either its
 * text or its image and reusing recycled row views. Two static helpers work on file names: one
 * takes the last segment of a link, and the other checks for that file in a folder under external
 * storage.
 */
package com.renrotec.bandhan;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrotec.imageviewer.AspectRatioImageView;
import com.renrotec.imageviewer.ImageLoadingHelper;

import java.io.File;
import java.util.List;

/**
 * Rows of one conversation: the text of a message, its image for an image message, or the
 * deleted-message text once the message was removed.
 */
public class MessageAdapter extends ArrayAdapter<MessageFormat> {

    /**
     * Created once per adapter and used for every image row.
     */
    private ImageLoadingHelper imageLoadingHelper;

    public MessageAdapter(Context context, List<MessageFormat> messages) {
        // Layout resource 0 is passed because getView inflates item_message itself.
        super(context, 0, messages);
        imageLoadingHelper = new ImageLoadingHelper(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row may have shown the other kind of message, so both views get their
        // visibility set on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_message, parent, false);
        }
        MessageFormat messageFormat = getItem(position);
        TextView messageText = convertView.findViewById(R.id.message_text);
        AspectRatioImageView messageImage = convertView.findViewById(R.id.message_image);

        boolean deleted = ChatHeadActivity.deletedMsG.equals(messageFormat.getMessage());
        // Any message with an image path counts as an image, whatever its message type, unless its
        // body equals the deleted-message text.
        if (!deleted && messageFormat.getSendimg() != null) {
            messageText.setVisibility(View.GONE);
            messageImage.setVisibility(View.VISIBLE);
            imageLoadingHelper.setPostImage(messageImage, messageFormat.getSendimg());
        } else {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(messageFormat.getMessage());
            messageImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    // The last part of a link, "" when there is no link
    public static String getFileNameFromURL(String url) {
        if (url == null) {
            return "";
        }
        // For "a/b/c.png" this gives "c.png"; with no slash, lastIndexOf returns -1, so the whole
        // string comes back.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    // Whether modicarefiles/ under external storage holds a copy of this file
    public static boolean checkifFileExist(String fileName) {
        File root = Environment.getExternalStorageDirectory();
        // isFile is false both for a missing path and for a directory of that name.
        return new File(root.getAbsolutePath() + "/modicarefiles/" + fileName).isFile();
    }
}
