/*
 * Shows a list of reflected Field objects as rows in a RecyclerView, each labelled with the field
 * name and given a play or pause icon. The row whose position equals currentPosition shows pause.
 * Every other row shows play. The caller moves the pause icon with setCurrentPosition. Taps on a
 * row's more or play icon read the field's int value by reflection and pass it, with the row
 * position, to the ringtoneClick callback.
 */
package com.lorvolor.caller.rintonemaker.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvolor.caller.rintonemaker.R;
import com.lorvolor.caller.rintonemaker.SoundPlayactivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class RingtoneAdapter extends RecyclerView.Adapter<RingtoneAdapter.MyViewHolder> {

    private SoundPlayactivity context;
    private ArrayList<Field> ringtoneArrayList;
    /**
     * Adapter position of the row drawn with the pause icon, or RecyclerView.NO_POSITION when no
     * row is playing.
     */
    private int currentPosition;

    /**
     * May be null, in which case both icon taps do nothing.
     */
    private ringtoneClick ringtoneClick;

    public RingtoneAdapter(SoundPlayactivity context, ArrayList<Field> ringtoneArrayList, RingtoneAdapter.ringtoneClick ringtoneClick) {
        this.context = context;
        this.ringtoneArrayList = ringtoneArrayList;
        this.ringtoneClick = ringtoneClick;
        // NO_POSITION matches no row, so every row starts with the play icon.
        this.currentPosition = RecyclerView.NO_POSITION;
    }
    
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        
        View view = LayoutInflater.from(context).inflate(R.layout.row_ringtone, parent, false);
    
        return new MyViewHolder(view);
    }

    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The click listeners capture this value at bind time, and setCurrentPosition's full
        // rebind refreshes them.
        int pos = holder.getAdapterPosition();

        if (pos == currentPosition)
            holder.img_play.setImageResource(R.drawable.ic_pause);
        else
            holder.img_play.setImageResource(R.drawable.ic_play);

        // For example, a field named "happy_tone" is shown as "happy tone".
        holder.txt_ringtoneName.setText(ringtoneArrayList.get(pos).getName().replace("_", " "));

        setClickListeners(holder, pos);
    }

    /**
     * Holders are recycled, so each bind replaces the old listeners, which is what stops a reused
     * row from reporting a stale position.
     */
    private void setClickListeners(final MyViewHolder holder, final int pos) {
        holder.img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ringtoneClick != null) {
                    try {
                        // the field holds the raw resource id of the ringtone
                        ringtoneClick.onOptionClick(pos, ringtoneArrayList.get(pos).getInt(ringtoneArrayList.get(pos)), ringtoneArrayList.get(pos).getName());
                    } catch (Exception e) {
                        // Any failure in the reflective read is caught here and only logged, so
                        // the callback is never reached for that tap.
                        e.printStackTrace();
                        Log.e("Exception", e.getMessage());
                    }
                }
            }
        });
        holder.img_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ringtoneClick != null) {
                    try {
                        // The row's play icon is passed along so the callback can change that icon
                        // directly.
                        ringtoneClick.onSongClick(pos, ringtoneArrayList.get(pos).getInt(ringtoneArrayList.get(pos)), holder.img_play);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Exception", e.getMessage());
                    }
                }
            }
        });
    }
    
    @Override
    public int getItemCount() {
        // The row count follows the list the constructor received, so changes to that list show
        // only after a notify call.
        return ringtoneArrayList.size();
    }

    /**
     * Rebinds every row so the previous row goes back to the play icon and the new one shows
     * pause. Pass RecyclerView.NO_POSITION to mark none as playing.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        
        TextView txt_ringtoneName;
        ImageView img_more;
        ImageView img_play;
        
        public MyViewHolder(View view) {
            super(view);
            
            txt_ringtoneName = view.findViewById(R.id.txt_ringtoneName);
            img_more = view.findViewById(R.id.img_more);
            img_play = view.findViewById(R.id.img_play);
        }
    }

    /**
     * Both methods receive the row position and the int value read from that row's field.
     */
    public interface ringtoneClick {
        void onOptionClick(int pos, int resId, String title);

        void onSongClick(int position, int rawId, ImageView imgPlay);
    }
}
