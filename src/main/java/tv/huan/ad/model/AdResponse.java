package tv.huan.ad.model;

import java.util.List;

/**
 * The ad server's reply for one placement ("ad" in the JSON).
 */
public class AdResponse {
    private String placementId;
    /**
     * Null, not an empty list, when the reply has no items.
     */
    private List<AdItem> items;

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public List<AdItem> getItems() {
        return items;
    }

    public void setItems(List<AdItem> items) {
        this.items = items;
    }
}
