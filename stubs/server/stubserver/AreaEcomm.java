// Server stand-in (the app's real server cannot be had): the e-market (ecommerce/ProductFragment, ProductBuy,
// EcommReportInput, adapter/AdapterProduct). Products come from the data.txt section [ecommproducts]; a purchase
// debits the quantity times the dealer price plus the shipping charge and is recorded as an "ecommorder" record
// (ORDERID, PROID, PRONM, QTY, AMOUNT, STATUS, customer details), which the order list (ECGOL) shows.
package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

final class AreaEcomm {
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("d/M/yyyy");

    private AreaEcomm() {
    }

    static void register(StubServer s) {
        State st = s.state();

        // CATID 0 lists every category
        s.on("ECGPL", req -> {
            req.member();
            String cat = req.get("CATID");
            List<Object> out = new ArrayList<>();
            for (Map<String, String> p : st.table("ecommproducts"))
                if (cat.equals("0") || p.get("CATID").equals(cat))
                    out.add(Reply.row("CATID", Integer.parseInt(p.get("CATID")), "CATNM", p.get("CATNM"),
                            "PROID", Integer.parseInt(p.get("PROID")), "PRONM", p.get("PRONM"), "DLRPRC", p.get("DLRPRC"),
                            "MRP", p.get("MRP"), "DISC", p.get("DISC"), "SHPCHG", p.get("SHPCHG"), "TFN", p.get("TFN"),
                            "IFN", p.get("IFN"), "DSC", p.get("DSC")));
            return Reply.rows(out);
        });

        // ITYPE 1 = the thumbnail (TFN), otherwise the full image (IFN)
        s.on("ECGPI", req -> {
            req.member();
            Map<String, String> p = product(st, req.get("PROID"));
            boolean thumb = req.get("ITYPE").equals("1");
            return Reply.row("TFN", p.get(thumb ? "TFN" : "IFN"), "TI", Base64.getEncoder().encodeToString(
                    StubServer.png("product " + p.get("PROID"), thumb ? 64 : 256)));
        });

        s.on("ECPBUY", req -> {
            Member m = req.member();
            Map<String, String> p = product(st, req.get("PROID"));
            if (!req.get("OFOR").matches("[12]")) throw new Fail("Select whom the order is for");
            if (req.get("CNAME").isEmpty()) throw new Fail("Enter the name");
            if (!req.get("CMOB").matches("[6-9][0-9]{9}")) throw new Fail("Invalid mobile number " + req.get("CMOB"));
            if (req.get("CADD").length() < 10 || req.get("CSADD").length() < 10) throw new Fail("Enter the full address");
            if (!req.get("QTY").matches("0*[1-9][0-9]{0,2}")) throw new Fail("Invalid quantity");
            int qty = Integer.parseInt(req.get("QTY"));
            double amount = qty * Double.parseDouble(p.get("DLRPRC")) + Double.parseDouble(p.get("SHPCHG"));
            synchronized (m) {
                if (m.balance < amount) throw new Fail("Insufficient balance");
                m.balance -= amount;
            }
            Map<String, Object> r = st.add("ecommorder", m, Reply.row("PROID", p.get("PROID"), "PRONM", p.get("PRONM"),
                    "QTY", qty, "AMOUNT", State.money(amount), "STATUS", "Order Placed", "OFOR", req.get("OFOR"),
                    "CNAME", req.get("CNAME"), "CMOB", req.get("CMOB"), "CEMAIL", req.get("CEMAIL"),
                    "CADD", req.get("CADD"), "CSADD", req.get("CSADD")));
            return "Order No " + r.get("NO") + " placed for " + qty + " x " + p.get("PRONM") + ". Rs "
                    + r.get("AMOUNT") + " debited.";
        });

        // the member's orders dated FDT..TDT (d/M/yyyy), newest first
        s.on("ECGOL", req -> {
            Member m = req.member();
            LocalDate from = date(req.get("FDT")), to = date(req.get("TDT"));
            if (to.isBefore(from)) throw new Fail("From date is after to date");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> r : st.records("ecommorder", m)) {
                LocalDate d = LocalDate.parse(String.valueOf(r.get("DATE")), State.DAY);
                if (!d.isBefore(from) && !d.isAfter(to))
                    out.add(0, Reply.row("ORDERID", String.valueOf(r.get("NO")), "ORDERDATE", r.get("TIME"),
                            "PRONM", r.get("PRONM"), "QTY", String.valueOf(r.get("QTY")), "AMT", r.get("AMOUNT"),
                            "STATUS", r.get("STATUS")));
            }
            return Reply.rows(out);
        });
    }

    private static Map<String, String> product(State st, String proid) {
        for (Map<String, String> p : st.table("ecommproducts")) if (p.get("PROID").equals(proid)) return p;
        throw new Fail("Invalid product " + proid);
    }

    private static LocalDate date(String s) {
        try {
            return LocalDate.parse(s, DMY);
        } catch (DateTimeParseException e) {
            throw new Fail("Invalid date " + s);
        }
    }
}
