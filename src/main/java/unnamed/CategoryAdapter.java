/*
 * RecyclerView adapter that shows one row per category, with a thumbnail and a title. RecyclerView
 * calls onCreateViewHolder and onBindViewHolder, which cast and pass on to
 * createCategoryViewHolder and bindViewHolder. A tap on a row is passed to the
 * OnCategoryClickListener, if one is set, along with the whole list and that row's language.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renneza.thousandmarathibhaktigeet.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter
{
    Context context;
    OnCategoryClickListener listener;
    AdLoader loader;

    public CategoryAdapter(Context context, ArrayList<CategoryItem> categories)
    {
        this.context = context;
        this.categories = categories;
    }

    public interface OnCategoryClickListener
    {
        /**
         * Receives the tapped position plus the full list, so the handler can read neighbouring
         * categories as well as the tapped one.
         */
        void onCategoryClick(int position, ArrayList<CategoryItem> categories, String language);
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener)
    {
        this.listener = listener;
    }

    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType)
    {
        // Inflating with a null parent means layout_* attributes on the item's root view are not
        // applied.
        View categoryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_cat_list_item, null);
        return new CategoryAdapter.CategoryViewHolder(categoryView);
    }

    public void bindViewHolder(CategoryAdapter.CategoryViewHolder holder, final int position)
    {
        String link = categories.get(position).getThumbLink();
        // Null or empty links skip the network load and show the bundled app icon; otherwise the
        // other module's launcher icon stands in while loading and on error.
        if (link != null && !link.equalsIgnoreCase(""))
        {
            Picasso.with(context)
                    .load(link)
                    .error(com.brabelor.rateus.R.drawable.ic_launcher)
                    .placeholder(com.brabelor.rateus.R.drawable.ic_launcher)
                    .into(holder.thumb);
        }
        else
        {
            holder.thumb.setImageResource(R.drawable.app_icon);
        }
        String title = categories.get(position).getTitle();
        if (title != null)
        {
            // Called only when the title is non-null, so those items must also have a language, or
            // getLanguage().equalsIgnoreCase throws. Hindi entries, matched case-insensitively,
            // get a blank label so only the thumbnail identifies them.
            if (categories.get(position).getLanguage().equalsIgnoreCase("Hindi"))
            {
                holder.categoryName.setText("");
            }
            else
            {
                holder.categoryName.setText(title);
            }
        }
        // The click handler captures the position from bind time; a row moved without being
        // rebound reports its old position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are silently ignored.
                if (listener != null)
                {
                    listener.onCategoryClick(position, categories, categories.get(position).getLanguage());
                }
            }
        });

    }

    public int getItemCount()
    {
        // A null list counts as empty instead of throwing.
        return categories == null ? 0 : categories.size();
    }

    ArrayList<CategoryItem> categories;

    public class CategoryViewHolder extends RecyclerView.ViewHolder
    {
        ImageView thumb;
        TextView categoryName;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.iv_cat_thumb);
            categoryName = (TextView) itemView.findViewById(R.id.tv_category_name);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        CategoryAdapter.CategoryViewHolder categoryViewHolder = (CategoryAdapter.CategoryViewHolder)holder;
        bindViewHolder(categoryViewHolder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createCategoryViewHolder(parent, viewType);
    }

}
