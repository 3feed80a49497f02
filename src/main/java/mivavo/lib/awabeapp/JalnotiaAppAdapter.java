/*
 * Binds each AppEntry to a row holding its icon, name, description and an action label. Rows are
 * recycled through a ViewHolder stored as the view's tag, so inflation and view lookups happen
 * once per row view. The label reads INSTALL or OPEN depending on whether the package is
 * installed. Tapping it checks again, then either opens the market page or launches the app.
 */
package mivavo.lib.awabeapp;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotia.learnenglish.common.Util;
import com.mivavo.library.R;

import mivavo.lib.common.UtilFunction;

import java.util.ArrayList;

public class JalnotiaAppAdapter extends BaseAdapter {

    Context mContext;

    ArrayList<AppEntry> entries = new ArrayList<AppEntry>();

    public Resources res;

    public JalnotiaAppAdapter(Context context, ArrayList<AppEntry> entries) {
        mContext = context;
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return entries.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder view;

        final AppEntry entry = entries.get(position);

        if (vi == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.item_appawabe, null);
            view = new ViewHolder();
            view.tvtitle = (TextView) vi.findViewById(R.id.tv_title);
            view.tvinstall = (TextView) vi.findViewById(R.id.tv_install);
            view.tvdes = (TextView) vi.findViewById(R.id.tv_des);
            view.img = (ImageView) vi.findViewById(R.id.img_icon_app);
            vi.setTag(view);
        } else {
            // A recycled row already carries the holder that was put in its tag when it was first
            // inflated.
            view = (ViewHolder) convertView.getTag();
        }


        view.tvtitle.setText(entry.getName());
        view.tvdes.setText(entry.getDes());
        // Decided at bind time, so an app installed while the list is shown keeps its old label
        // until the row is bound again.
        if (!UtilFunction.isAppInstall(mContext, entry.getStrpackage())) {
            view.tvinstall.setText("INSTALL");
        }else{
            view.tvinstall.setText("OPEN");
        }
        view.img.setImageResource(Util.getImageId(mContext, entry.getIcon()));
        // Set on every bind so a recycled row never keeps the previous entry's listener. The
        // install check is repeated at click time, so the action matches the current state even
        // when the label is stale.
        view.tvinstall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!UtilFunction.isAppInstall(mContext, entry.getStrpackage())) {
                    UtilFunction.gotoAppMarket(mContext, entry.getStrpackage());
                } else {
                    UtilFunction.openApp(mContext, entry.getStrpackage());
                }
            }
        });
        return vi;
    }

    static class ViewHolder {
        TextView tvtitle;
        TextView tvinstall;
        TextView tvdes;
        ImageView img;


    }


}
