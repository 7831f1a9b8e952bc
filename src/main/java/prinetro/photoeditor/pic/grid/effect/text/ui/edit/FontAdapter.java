/*
 * Backs a RecyclerView font list. The constructor loads the font items once, and each row shows
 * the app's name drawn in that row's typeface, with the row at selectedPosition given the selected
 * color. Tapping a row does one of two things. A locked font is reported to the listener.
 * Otherwise the font is selected, its typeface and font index go to the attached edit text, and
 * the listener is notified.
 */
package prinetro.photoeditor.pic.grid.effect.text.ui.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import prinetro.photoeditor.pic.grid.effect.libtext.R;

import font.FontItem;
import font.FontLoader;

import java.util.List;

public class FontAdapter extends RecyclerView.Adapter {

    /**
     * Loaded once in the constructor and may be null; getItemCount and the click handler both
     * treat null as an empty list.
     */
    private List<FontItem> fonts;
    private Context context;
    private String appName;
    /**
     * Index of the highlighted row. It starts at the first font, and bindFont compares each bound
     * position against it.
     */
    private int selectedPosition = 0;
    /**
     * Optional target. While it is null, a tap still changes the selection and notifies the
     * listener but changes no text.
     */
    private PAEditText editText;
    private FontSelectListener listener;

    public FontAdapter(Context context) {
        this.context = context;
        appName = context.getResources().getString(prinetro.photoeditor.pic.grid.effect.libcommon.R.string.app_name);
        fonts = FontLoader.getFonts(context);
    }

    /**
     * Sets both typeface and color on every bind, because recycled views keep the previous row's
     * values. Example: with selectedPosition 2, rows 0, 1 and 3 get the normal color and row 2
     * gets the selected one.
     */
    public void bindFont(FontViewHolder holder, int position) {
        FontItem item = fonts.get(position);
        int color;
        if (selectedPosition == position) {
            color = context.getResources().getColor(R.color.color_font_selected);
        } else {
            color = context.getResources().getColor(R.color.color_font_normal);
        }
        holder.fontNameView.setTypeface(item.getTypeface());
        holder.fontNameView.setTextColor(color);
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pic_text_font_list_item,parent, false);
        FontViewHolder holder = new FontViewHolder(view);
        // The label is set once per created holder rather than in bindFont, since every row shows
        // the same app name and only the typeface differs.
        holder.fontNameView.setText(appName);
        return holder;
    }

    public void setEditText(PAEditText paEditText) {
        editText = paEditText;
    }

    /**
     * Both the previous and the new position are redrawn, so the old row and the new row both
     * update. A negative value skips its call.
     */
    public void setSelectedPosition(int position) {
        int lastSelectedPosition = selectedPosition;
        selectedPosition = position;

        if (lastSelectedPosition >= 0) {
            notifyItemChanged(lastSelectedPosition);
        }
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);
        }
    }

    public void setListener(FontSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (fonts == null) {
            return 0;
        }
        return fonts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFont((FontViewHolder) holder, position);
    }

    /**
     * · 字体选择回调接口
     * · Font selection callback interface
     */
    public interface FontSelectListener {
        /** 选择已解锁字体时回调 / Called when an unlocked font is selected */
        void onFontSelected(FontItem item);
        /** 点击锁定字体时回调 / Called when a locked font is tapped */
        void onLockedFontClicked(FontItem item);
    }

    class FontViewHolder extends RecyclerView.ViewHolder {
        private TextView fontNameView;

        FontViewHolder(View itemView) {
            super(itemView);
            this.fontNameView = itemView.findViewById(R.id.font_name);
            itemView.setOnClickListener(v -> onItemClick(v));
        }

        private void onItemClick(View view) {
            // The adapter position can be stale or -1 while the layout is changing, so it is
            // checked against the list bounds before use.
            int position = getAdapterPosition();
            if (fonts == null || position < 0 || position >= fonts.size()) {
                return;
            }
            FontItem item = fonts.get(position);
            // A locked font goes only to the listener and returns early, leaving both the
            // selection and the edit text unchanged.
            if (item.isLocked(context)) {
                if (listener != null) {
                    listener.onLockedFontClicked(item);
                }
                return;
            }
            // The selection is updated first so the old and new rows redraw. Then the edit text
            // gets the typeface and stores the same position as its font index, keeping the text
            // model in step with the highlighted row.
            setSelectedPosition(position);
            if (editText != null) {
                editText.setTextTypeface(item.getTypeface());
                editText.getTextModel().setFontIndex(position);
            }
            if (listener != null) {
                listener.onFontSelected(item);
            }
        }
    }
}
