/*
 * Exposes one row of a DataHolder as an AssetEntry, reading the asset_id and asset_key columns
 * through DataRowReference.getString with the holder and index given to the constructor.
 */
package wearable;

import api.AssetEntry;
import com.google.android.gms.common.data.DataHolder;
import data.DataRowReference;

public final class AssetEntryRef extends DataRowReference implements AssetEntry {
    public AssetEntryRef(DataHolder dataHolder, int i) {
        super(dataHolder, i);
    }

    @Override
    public final Object freeze() {
        return new FrozenAssetEntry(this);
    }

    @Override // api.AssetEntry
    public final String assetId() {
        return getString("asset_id");
    }

    @Override // api.AssetEntry
    public final String assetKey() {
        return getString("asset_key");
    }
}
