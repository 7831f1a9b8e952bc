/*
 * Shows collage templates in a horizontal list through a TemplateAdapter built from the
 * CollageData passed to the constructor. Callers receive template picks by registering a listener,
 * which is passed through to that adapter.
 */
package prinetro.photoeditor.pic.grid.effect.libgrid.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import prinetro.photoeditor.pic.grid.effect.libgrid.R;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.func.BaseFuncView;

import collage.CollageData;
import collage.TemplateAdapter;

public class PicGridTemplateView extends BaseFuncView {
  private TemplateAdapter adapter;
  /**
   * Kept only so setupRecycler can hand it to the adapter.
   */
  private CollageData templates;

  public PicGridTemplateView(Context context, CollageData templates) {
    super(context);
    this.templates = templates;
    // Runs after the field is assigned so the adapter gets the given templates rather than null.
    setupRecycler();
  }

  @Override protected int getLayoutId() {
    return R.layout.pic_grid_layout_view;
  }

  private void setupRecycler() {
    RecyclerView list = findViewById(R.id.list_template);
    list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
        false));
    adapter = new TemplateAdapter(getContext(), templates);
    list.setAdapter(adapter);
  }

  /**
   * Depends on the adapter that the constructor creates, so a listener can be set at any time
   * after construction.
   */
  public void setOnTemplateListener(TemplateAdapter.OnTemplateListener templateListener) {
    adapter.setListener(templateListener);
  }
}
