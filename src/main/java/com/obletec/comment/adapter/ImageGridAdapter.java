package com.obletec.comment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvilia.reader.ui.R;

import java.util.List;

/**
 * The pictures of one folder in the photo picker's grid: each shows whether it is picked, a tap
 * picks or unpicks it (up to the limit), and the finish button counts the picks ("done ( n/max )").
 * The list of picked paths is shared, so picks stay when another folder is shown.
 */
public class ImageGridAdapter extends CommonAdapter<String> {

    private final String dirPath;
    private List<String> selectedImages;
    private int maxSize;
    private Button finishButton;

    public ImageGridAdapter(Context context, List<String> imageNames, String dirPath) {
        super(context, imageNames, R.layout.photo_grid_item);
        this.dirPath = dirPath;
    }

    public void setSelectedImages(List<String> selectedImages) {
        this.selectedImages = selectedImages;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setFinishButton(Button finishButton) {
        this.finishButton = finishButton;
        updateFinishButton();
    }

    @Override
    public void convert(final ViewHolder holder, final String item, final int position) {
        final String path = dirPath + "/" + item;
        holder.loadImage(R.id.id_item_image, path);
        final ImageView image = holder.findView(R.id.id_item_image);
        final ImageView mark = holder.findView(R.id.id_item_select);
        showPicked(image, mark, selectedImages != null && selectedImages.contains(path));
        View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedImages == null) {
                    return;
                }
                if (selectedImages.contains(path)) {
                    selectedImages.remove(path);
                } else if (selectedImages.size() < maxSize) {
                    selectedImages.add(path);
                } else {
                    Toast.makeText(context, context.getString(R.string.done) + " ( " + maxSize + "/" + maxSize + " )",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                showPicked(image, mark, selectedImages.contains(path));
                updateFinishButton();
            }
        };
        image.setOnClickListener(toggle);
        mark.setOnClickListener(toggle);
    }

    private static void showPicked(ImageView image, ImageView mark, boolean picked) {
        image.setColorFilter(picked ? Color.parseColor("#77000000") : Color.TRANSPARENT);
        mark.setImageResource(picked ? R.drawable.photo_picked : R.drawable.photo_unpicked);
    }

    private void updateFinishButton() {
        if (finishButton != null) {
            int count = selectedImages == null ? 0 : selectedImages.size();
            finishButton.setText(context.getString(R.string.done) + " ( " + count + "/" + maxSize + " )");
        }
    }
}
