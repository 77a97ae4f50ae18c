package kd.bos.entity.datamodel;

/** Stand-in of the platform's data model: the rows of a form's entry. */
public interface IDataModel {

    int getEntryCurrentRowIndex(String entryKey);

    void deleteEntryData(String entryKey);

    void batchCreateNewEntryRow(String entryKey, int rowCount);

    void setValue(String field, Object value, int row);
}
