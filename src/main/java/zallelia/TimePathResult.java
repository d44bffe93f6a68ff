package zallelia;

public interface TimePathResult {
    public String getJobKey();

    public long getTotal();
}
