package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renneza.thousandmarathibhaktigeet.HomeAct;
import com.renneza.thousandmarathibhaktigeet.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SongAdapter extends RecyclerView.Adapter
{
    Context context;
    AdLoader loader;

    public SongAdapter(Context context, ArrayList<VideoItem> videos)
    {
        this.context = context;
        this.videos = videos;
    }

    public SongViewHolder createSongViewHolder(ViewGroup parent, int viewType)
    {
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_songs, parent, false);
        SongViewHolder songViewHolder = new SongViewHolder(v1);
        return songViewHolder;
    }

    public void bindViewHolder(SongViewHolder holder, int position)
    {
        holder.artist.setText(videos.get(position).getArtist());
        holder.title.setText(videos.get(position).getTitle());

        if(videos.get(position).getThumbLink()!= null && !videos.get(position).getThumbLink().equalsIgnoreCase("")){
            Picasso.with(context).load(videos.get(position).getThumbLink())
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(holder.thumb);
        }
    }

    public int getItemCount()
    {
        if(videos!=null)
        {
            return videos.size();
        }
        return 0;
    }

    ArrayList<VideoItem> videos;


    public class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        ImageView thumb;
        TextView title, artist;

        public SongViewHolder(View itemView)
        {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.item_iv_thumb);
            title = (TextView) itemView.findViewById(R.id.item_tv_title);
            artist = (TextView) itemView.findViewById(R.id.item_tv_artist);
            thumb.setOnClickListener(this);
            artist.setOnClickListener(this);
            title.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            if(v==thumb ||v==artist || v==title)
            {
                ((HomeAct) context).onNotificationDismissed(videos.get(this.getAdapterPosition()).getVideoLink());
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        SongAdapter.SongViewHolder songViewHolder = (SongAdapter.SongViewHolder)holder;
        bindViewHolder(songViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        final SongAdapter.SongViewHolder songViewHolder = createSongViewHolder(parent, viewType);
        return songViewHolder;
    }
}
