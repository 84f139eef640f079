/*
 * Supplies five labels for a selection list and recycles one text row per label. The labels are
 * built once at construction, so the logging and mock-camera states they show are the ones at that
 * moment. A new adapter is needed to show later changes.
 */
package app.camera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ModeAdapter extends BaseAdapter {

  private final List<String> items = new ArrayList<>(10);

  /**
   * Fixed positions 0 to 4; inserting at explicit indices keeps that order.
   */
  public ModeAdapter() {
    this.items.add(0, "FRX Logging: " + (FrameCounter.isFrxLogging()?"on":"off"));
    this.items.add(1, "MockCamera: " + PrefsUtils.getBoolean("KEY_MOCK_CAMERA"));
    this.items.add(2, "Show Camera Info");
    this.items.add(3, "Write 100 Binary Frames");
    this.items.add(4, "Switch Camera");
  }



  @Override
  public int getCount() {
    return this.items.size();
  }



  @Override
  public Object getItem(int position) {
    return this.items.get(position);
  }



  @Override
  public long getItemId(int position) {
    // Ids come from the label text, so a label whose text changes, such as an on/off state, gets a
    // different id.
    return this.items.get(position).hashCode();
  }



  @Override
  public View getView(int position, View view, ViewGroup parent) {
    ViewHolder holder;
    // Inflates the platform dialog row only when no view is recycled; otherwise it reuses the
    // TextView cached in the tag and skips another findViewById.
    if (view == null) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      view = inflater.inflate( android.R.layout.select_dialog_item, parent, false);
      holder = new ViewHolder();
      holder.textView = view.findViewById(android.R.id.text1);
      view.setTag(holder);
    }
    else { holder = (ViewHolder) view.getTag(); }

    holder.textView.setText(this.items.get(position));
    return view;
  }




  final static class ViewHolder {
    TextView textView;
  }
}
