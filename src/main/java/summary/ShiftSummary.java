package summary;

/**
 * One day of a worker's statistics: the day, cars served, income in total, of the day, salary,
 * penalty, the cash period and cash.
 */
public class ShiftSummary {
    private String day = "";
    private String countServiceCar = "";
    private String incomeTotal = "0";
    private String incomeDay = "0";
    private int incomeSalary;
    private int incomePenalty;
    private String periodCashe = "";
    private int cashe;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getCountServiceCar() {
        return countServiceCar;
    }

    public void setCountServiceCar(String countServiceCar) {
        this.countServiceCar = countServiceCar;
    }

    public String getIncomeTotal() {
        return incomeTotal;
    }

    public void setIncomeTotal(String incomeTotal) {
        this.incomeTotal = incomeTotal;
    }

    public String getIncomeDay() {
        return incomeDay;
    }

    public void setIncomeDay(String incomeDay) {
        this.incomeDay = incomeDay;
    }

    public int getIncomeSalary() {
        return incomeSalary;
    }

    public void setIncomeSalary(int incomeSalary) {
        this.incomeSalary = incomeSalary;
    }

    public int getIncomePenalty() {
        return incomePenalty;
    }

    public void setIncomePenalty(int incomePenalty) {
        this.incomePenalty = incomePenalty;
    }

    public String getPeriodCashe() {
        return periodCashe;
    }

    public void setPeriodCashe(String periodCashe) {
        this.periodCashe = periodCashe;
    }

    public int getCashe() {
        return cashe;
    }

    public void setCashe(int cashe) {
        this.cashe = cashe;
    }
}
