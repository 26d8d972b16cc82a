package NaN.keyboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups keys by row id and keeps insertion order within each row. addKey creates a row's list on
 * first use, and getRow returns null for an id that was never added.
 */
public class KeyRowMap implements KeyRowSource{

    Map<Integer, List<Key>> rows;

    public KeyRowMap(){
        rows = new HashMap<>();
    }

    public void addKey(Integer rowId, Key key){
        if (rows.get(rowId) == null){
            rows.put(rowId, new ArrayList<>());
        }

        rows.get(rowId).add(key);
    }

    @Override
    public List<Key> getRow(Integer rowId){
        return rows.get(rowId);
    }

}
