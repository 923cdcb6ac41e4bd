/*
 * Gson model for one ad slot's settings, with each field filled from the JSON key named in its
 * SerializedName annotation.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class AdConfig
{
    @SerializedName("Time")
    int time;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * The active flag is kept as the raw JSON string, not parsed into a boolean.
     */
    @SerializedName("isActive")
    private String active;

    @SerializedName("id")
    private String id;

    @SerializedName("weight")
    String weight;

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getActive()
    {
        return active;
    }

    public void setActive(String active)
    {
        this.active = active;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    @Override
    public String toString()
    {
        // Only the active flag and id are printed; time and weight are left out.
        return "ClassPojo [isActive = "+active+", id = "+id+"]";
    }
}
