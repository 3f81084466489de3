/*
 * Holds fixed int tables that are built once, when the class is initialized, and then read
 * straight from static fields; the class declares no methods. For each project A to U the static
 * block fills a private list of seven-int TalratoEntry rows, then builds a ten-slot
 * DjmDzjjyAcipoint array, a DjmDzzjyTalratoItem array and a DjmDzjjProjectDetail, and only the
 * detail receives the list. The three are tied only by repeated numbers: a row's first value
 * reappears as the last argument of its used slot and as the second argument of its item. V and W
 * are standalone public lists, and an empty set, two extra item arrays and a copy of U's items
 * complete the data.
 */
package app.talrato;

import com.dj.djmclient.ui.dzzjy.bean.DjmDzjjProjectDetail;
import com.dj.djmclient.ui.dzzjy.bean.DjmDzjjyAcipoint;
import com.dj.djmclient.ui.dzzjy.bean.DjmDzzjyTalratoItem;

import java.util.ArrayList;

/**
 * Static tables for projects A to U, each with an entry list, a ten-slot talrato array, an item
 * array and a detail, plus the standalone public entry lists V and W. Everything is built once, in
 * the static initializer, when the class is first initialized, and every reader shares those same
 * instances.
 */
public class TalratoData {
    // Entry lists per project; the project details below refer to them.
    private static ArrayList<TalratoEntry> entryListA = new ArrayList<TalratoEntry>();
    /**
     * B to U use the raw ArrayList type, so the compiler checks nothing that goes into them. Only
     * TalratoEntry objects are added below; keep it that way, because each list is handed to a
     * project detail.
     */
    private static ArrayList        entryListB = new ArrayList();
    /**
     * C holds five rows, and three of them (keys 2131296872, 2131296918 and 2131296894) repeat B's
     * rows value for value. Each add in the static block creates its own TalratoEntry, so a row in
     * one list is never the same object as the matching row in another, and an identity test
     * across lists never succeeds.
     */
    private static ArrayList        entryListC = new ArrayList();
    /**
     * D holds six rows, two of them with the negative keys -1 and -2. Negative keys occur only in
     * D and F, and those rows plus B's last row are the only project rows whose last three values
     * are not all 0, so reading the fifth to seventh values of any other project row gives zeros.
     */
    private static ArrayList        entryListD = new ArrayList();
    private static ArrayList        entryListE = new ArrayList();
    private static ArrayList        entryListF = new ArrayList();
    private static ArrayList        entryListG = new ArrayList();
    private static ArrayList        entryListH = new ArrayList();
    private static ArrayList        entryListI = new ArrayList();
    private static ArrayList        entryListJ = new ArrayList();
    private static ArrayList        entryListK = new ArrayList();
    private static ArrayList        entryListL = new ArrayList();
    private static ArrayList        entryListM = new ArrayList();
    private static ArrayList        entryListN = new ArrayList();
    private static ArrayList        entryListO = new ArrayList();
    private static ArrayList        entryListP = new ArrayList();
    private static ArrayList        entryListQ = new ArrayList();
    private static ArrayList        entryListR = new ArrayList();
    /**
     * S has the shortest list, two rows, so acupointsS uses only slots 0 and 1 and itemsS holds
     * two items; both of its keys also have rows in V or W.
     */
    private static ArrayList        entryListS = new ArrayList();
    private static ArrayList        entryListT = new ArrayList();
    /**
     * U adds no key of its own: 2131296895 is shared with J, 2131296882 with six other projects
     * and 2131296947 with six others.
     */
    private static ArrayList        entryListU = new ArrayList();
    /**
     * V and W are public and non-final, so any code can add to, remove from or replace them, and
     * every reader sees the change. The raw new ArrayList() assigned here compiles only with an
     * unchecked warning. V is not sorted by first value, so don't binary-search it or stop a scan
     * early.
     */
    public static ArrayList<TalratoEntry> entryListV = new ArrayList();
    /**
     * W's eight rows are in ascending order of first value. Their fifth values include the six
     * that V skips, 2131296957, 2131296969, 2131296971, 2131296987, 2131296995 and 2131297012, so
     * V and W together hold every fifth value from 2131296950 to 2131297021, with 2131296961 and
     * 2131297018 in both lists.
     */
    public static ArrayList<TalratoEntry> entryListW = new ArrayList();
    /**
     * Every talrato array has exactly ten slots, and each slot's first argument equals its index.
     * Used slots come first, in entry-list order. Each unused slot is (index, -1, false, -1, 0),
     * although a few unused slots carry true as the third argument (F slot 3, G slot 9, J slots 5
     * and 6, U slot 3, Empty slot 3); keep those values as they stand when editing.
     */
    public static DjmDzjjyAcipoint[] acupointsA;
    /**
     * Item arrays hold one item per used talrato slot, in the same order as the entry list. The
     * first argument is always 0, the second equals the entry's first value, and the third equals
     * the talrato's fourth argument. For example, itemsA[2] is (0, 2131296856, 3), which matches
     * acupointsA[2]'s last argument 2131296856 and its count 3.
     */
    public static DjmDzzjyTalratoItem[] itemsA;
    /**
     * Each detail takes three int values and the project's own entry list. The talrato and item
     * arrays are held separately and are not passed in.
     */
    public static DjmDzjjProjectDetail detailA;
    /**
     * The fields from here on have no initializer, so each holds null until the static block
     * assigns it. An outside read of any of them first triggers class initialization, which runs
     * the whole block, so outside code normally sees the built values. If a constructor call in
     * the block throws, initialization fails with ExceptionInInitializerError, and any later use
     * of the class fails with NoClassDefFoundError.
     */
    public static DjmDzjjyAcipoint[] acupointsB;
    public static DjmDzzjyTalratoItem[] itemsB;
    public static DjmDzjjProjectDetail detailB;
    public static DjmDzjjyAcipoint[] acupointsC;
    public static DjmDzzjyTalratoItem[] itemsC;
    public static DjmDzjjProjectDetail detailC;
    public static DjmDzjjyAcipoint[] acupointsD;
    public static DjmDzzjyTalratoItem[] itemsD;
    public static DjmDzjjProjectDetail detailD;
    public static DjmDzjjyAcipoint[] acupointsE;
    public static DjmDzzjyTalratoItem[] itemsE;
    public static DjmDzjjProjectDetail detailE;
    public static DjmDzjjyAcipoint[] acupointsF;
    public static DjmDzzjyTalratoItem[] itemsF;
    public static DjmDzjjProjectDetail detailF;
    public static DjmDzjjyAcipoint[] acupointsG;
    public static DjmDzzjyTalratoItem[] itemsG;
    public static DjmDzjjProjectDetail detailG;
    public static DjmDzjjyAcipoint[] acupointsH;
    public static DjmDzzjyTalratoItem[] itemsH;
    public static DjmDzjjProjectDetail detailH;
    public static DjmDzjjyAcipoint[] acupointsI;
    public static DjmDzzjyTalratoItem[] itemsI;
    public static DjmDzjjProjectDetail detailI;
    public static DjmDzjjyAcipoint[] acupointsJ;
    public static DjmDzzjyTalratoItem[] itemsJ;
    public static DjmDzjjProjectDetail detailJ;
    public static DjmDzjjyAcipoint[] acupointsK;
    public static DjmDzzjyTalratoItem[] itemsK;
    public static DjmDzjjProjectDetail detailK;
    public static DjmDzjjyAcipoint[] acupointsL;
    public static DjmDzzjyTalratoItem[] itemsL;
    public static DjmDzjjProjectDetail detailL;
    public static DjmDzjjyAcipoint[] acupointsM;
    public static DjmDzzjyTalratoItem[] itemsM;
    public static DjmDzjjProjectDetail detailM;
    public static DjmDzjjyAcipoint[] acupointsN;
    public static DjmDzzjyTalratoItem[] itemsN;
    public static DjmDzjjProjectDetail detailN;
    public static DjmDzjjyAcipoint[] acupointsO;
    public static DjmDzzjyTalratoItem[] itemsO;
    public static DjmDzjjProjectDetail detailO;
    public static DjmDzjjyAcipoint[] acupointsP;
    public static DjmDzzjyTalratoItem[] itemsP;
    public static DjmDzjjProjectDetail detailP;
    public static DjmDzjjyAcipoint[] acupointsQ;
    public static DjmDzzjyTalratoItem[] itemsQ;
    public static DjmDzjjProjectDetail detailQ;
    public static DjmDzjjyAcipoint[] acupointsR;
    public static DjmDzzjyTalratoItem[] itemsR;
    public static DjmDzjjProjectDetail detailR;
    public static DjmDzjjyAcipoint[] acupointsS;
    public static DjmDzzjyTalratoItem[] itemsS;
    public static DjmDzjjProjectDetail detailS;
    public static DjmDzjjyAcipoint[] acupointsT;
    public static DjmDzzjyTalratoItem[] itemsT;
    public static DjmDzjjProjectDetail detailT;
    /**
     * U's talrato array is declared here, but itemsU and detailU are declared only after the empty
     * set. Nothing but the letter links the three, so find all of them by name when changing U.
     */
    public static DjmDzjjyAcipoint[] acupointsU;
    /**
     * This empty set is not a set of blanks. detailEmpty passes a null entry list and -1 for its
     * text values, so any code that reads its list must handle null. itemsEmpty holds one item, so
     * its length is 1, not 0.
     */
    public static DjmDzjjyAcipoint[] acupointsEmpty;
    /**
     * itemsEmpty's single item has count 0, while acupointsEmpty's slot 0 has 1 as its fourth
     * argument, so in this set the item count and the slot's fourth argument differ.
     */
    public static DjmDzzjyTalratoItem[] itemsEmpty;
    public static DjmDzjjProjectDetail detailEmpty;
    public static DjmDzzjyTalratoItem[] itemsU;
    public static DjmDzjjProjectDetail detailU;
    /**
     * These two arrays are not tied to any detail. Five of their keys, 2131296944, 2131296853,
     * 2131296886, 2131296839 and 2131296916, are the first value of no entry in this class, so a
     * search of these lists for them finds nothing.
     */
    public static DjmDzzjyTalratoItem[] extraItemsShort;
    /**
     * extraItemsLong has eight items. It repeats three of extraItemsShort's keys, 2131296852,
     * 2131296944 and 2131296896, with the same counts 1, 1 and 4, but not 2131296947 or
     * 2131296882. Every one of its other keys carries count 4, and 2131296941 with count 4 also
     * appears in itemsN.
     */
    public static DjmDzzjyTalratoItem[] extraItemsLong;
    /**
     * itemsUCopy holds the same values as itemsU, but every array and item is a separate new
     * object. Changing an item in one leaves the other untouched.
     */
    public static DjmDzzjyTalratoItem[] itemsUCopy;

    static {
        // The field initializers above run before this block in textual order, so every list
        // already exists when the first add runs. Each entry takes seven ints. Per-project entries
        // end in 0, 0, 0 unless noted; only V and W fill those last three slots for every row.
        entryListA.add(new TalratoEntry(2131296930, 2131821651, 2131821213, 2131296817, 0, 0, 0));
        // Neither of A's first two keys, 2131296930 and 2131296902, has a row in V or W. Their
        // slots carry count 6, a value no V or W row has as its sixth value, since those lists use
        // only 2, 3 and 5.
        entryListA.add(new TalratoEntry(2131296902, 2131821624, 2131821186, 2131296790, 0, 0, 0));
        entryListA.add(new TalratoEntry(2131296856, 2131821583, 2131821145, 2131296748, 0, 0, 0));
        // This row's first four values equal those of W's row for 2131296867, and only the last
        // three differ (0, 0, 0 here). A project row alone therefore cannot supply the fifth to
        // seventh values that W gives for the same key.
        entryListA.add(new TalratoEntry(2131296867, 2131821594, 2131821156, 2131296759, 0, 0, 0));

        // Key 2131296872 opens both B and C and is also in H. In all three talrato arrays its slot
        // has second argument 2131821445, true as the third argument and count 4.
        entryListB.add(new TalratoEntry(2131296872, 2131821598, 2131821160, 2131296763, 0, 0, 0));
        entryListB.add(new TalratoEntry(2131296918, 2131821638, 2131821200, 2131296805, 0, 0, 0));
        // Key 2131296849 is shared with Q, and both give its slot count 4 and second argument
        // 2131821247. The third argument is true in B and false in Q, so that flag belongs to the
        // project's slot, not to the key.
        entryListB.add(new TalratoEntry(2131296849, 2131821577, 2131821139, 2131296742, 0, 0, 0));
        entryListB.add(new TalratoEntry(2131296894, 2131821617, 2131821179, 2131296783, 0, 0, 0));
        // Key 2131296846 is also in E, and both projects give its slot 2131821236, true and count
        // 6. Six is the largest count in the class, and only A's first two slots share it.
        entryListB.add(new TalratoEntry(2131296846, 2131821575, 2131821137, 2131296740, 0, 0, 0));
        // Unlike the other rows in this list, the last row has a nonzero seventh value,
        // 2131821803. The same number is acupointsB[5]'s second argument and the seventh value of
        // V's row for 2131296931.
        entryListB.add(new TalratoEntry(2131296931, 2131821652, 2131821214, 2131296818, 0, 0, 2131821803));

        entryListC.add(new TalratoEntry(2131296872, 2131821598, 2131821160, 2131296763, 0, 0, 0));
        entryListC.add(new TalratoEntry(2131296918, 2131821638, 2131821200, 2131296805, 0, 0, 0));
        entryListC.add(new TalratoEntry(2131296900, 2131821622, 2131821184, 2131296788, 0, 0, 0));
        entryListC.add(new TalratoEntry(2131296894, 2131821617, 2131821179, 2131296783, 0, 0, 0));
        // Key 2131296882 ties with 2131296947 as the most shared key: it is in C, L, N, O, R, T
        // and U. Each of those rows has the same first four values, and every one of its slots has
        // second argument 2131821560, false and count 2. It has no row in V or W, so its count
        // comes only from the talrato arrays.
        entryListC.add(new TalratoEntry(2131296882, 2131821607, 2131821169, 2131296772, 0, 0, 0));

        entryListD.add(new TalratoEntry(2131296835, 2131821565, 2131821127, 2131296730, 0, 0, 0));
        entryListD.add(new TalratoEntry(2131296910, 2131821632, 2131821194, 2131296798, 0, 0, 0));
        // The negative keys -1 and -2 are not in V or W. The same key fills the first and fourth
        // positions, the fifth value is -1 and the sixth is 1. itemsD refers to these keys with
        // count 1, and acupointsD slots 2 and 3 carry count -1 for them.
        entryListD.add(new TalratoEntry(-1, 2131821645, 2131821207, -1, -1, 1, 2131821796));
        // In D the -2 row's slot is index 3, while in F the same row's slot is index 2. Both slots
        // are otherwise equal, (2131821122, true, -1, -2), so matching must use the key, not the
        // index.
        entryListD.add(new TalratoEntry(-2, 2131821574, 2131821136, -2, -1, 1, 2131821122));
        // Key 2131296896 also appears in H, L and R. Its slot always has second argument
        // 2131821684 and count 4, but only L sets the third argument true. Both extra item arrays
        // also list it with count 4.
        entryListD.add(new TalratoEntry(2131296896, 2131821619, 2131821181, 2131296785, 0, 0, 0));
        entryListD.add(new TalratoEntry(2131296925, 2131821646, 2131821208, 2131296812, 0, 0, 0));

        // Key 2131296856 sits in A, E and M and has a row in V. Every one of its slots gives count
        // 3 and second argument 2131821267, and only A's slot is true.
        entryListE.add(new TalratoEntry(2131296856, 2131821583, 2131821145, 2131296748, 0, 0, 0));
        entryListE.add(new TalratoEntry(2131296907, 2131821629, 2131821191, 2131296795, 0, 0, 0));
        // Key 2131296859 is shared with F, where its slot has the same values, 2131821293, true
        // and count 4. It is slot 2 here and slot 1 in F.
        entryListE.add(new TalratoEntry(2131296859, 2131821586, 2131821148, 2131296751, 0, 0, 0));
        entryListE.add(new TalratoEntry(2131296846, 2131821575, 2131821137, 2131296740, 0, 0, 0));
        // Key 2131296857 has identical rows in V and W, both with sixth value 3 and seventh
        // 2131821269, the same pair acupointsE[4] carries. A lookup that checks V and then W finds
        // the same answer in each.
        entryListE.add(new TalratoEntry(2131296857, 2131821584, 2131821146, 2131296749, 0, 0, 0));

        entryListF.add(new TalratoEntry(2131296844, 2131821572, 2131821134, 2131296738, 0, 0, 0));
        entryListF.add(new TalratoEntry(2131296859, 2131821586, 2131821148, 2131296751, 0, 0, 0));
        // This -2 row is identical to the one in D. itemsF[2] uses key -2 with count 1, and
        // acupointsF[2]'s second argument 2131821122 equals this row's seventh value.
        entryListF.add(new TalratoEntry(-2, 2131821574, 2131821136, -2, -1, 1, 2131821122));

        // Key 2131296906 is shared with J and K. All three slots for it are 2131821747, false and
        // count 1.
        entryListG.add(new TalratoEntry(2131296906, 2131821628, 2131821190, 2131296794, 0, 0, 0));
        entryListG.add(new TalratoEntry(2131296852, 2131821580, 2131821142, 2131296745, 0, 0, 0));
        entryListG.add(new TalratoEntry(2131296939, 2131821659, 2131821221, 2131296825, 0, 0, 0));
        // Key 2131296874 is also in H and N. Each of its slots has 2131821474 and count 4, and
        // only H's slot is true.
        entryListG.add(new TalratoEntry(2131296874, 2131821600, 2131821162, 2131296765, 0, 0, 0));
        entryListG.add(new TalratoEntry(2131296858, 2131821585, 2131821147, 2131296750, 0, 0, 0));
        entryListG.add(new TalratoEntry(2131296947, 2131821665, 2131821227, 2131296832, 0, 0, 0));
        entryListG.add(new TalratoEntry(2131296877, 2131821602, 2131821164, 2131296767, 0, 0, 0));
        // Key 2131296883 is shared with K. Both slots are 2131821671, false and count 2.
        entryListG.add(new TalratoEntry(2131296883, 2131821608, 2131821170, 2131296773, 0, 0, 0));
        entryListG.add(new TalratoEntry(2131296912, 2131821634, 2131821196, 2131296800, 0, 0, 0));

        // Every key in H also belongs to another project: 2131296896 to D, L and R, 2131296947 to
        // six others, 2131296872 to B and C, and 2131296874 to G and N.
        entryListH.add(new TalratoEntry(2131296896, 2131821619, 2131821181, 2131296785, 0, 0, 0));
        entryListH.add(new TalratoEntry(2131296947, 2131821665, 2131821227, 2131296832, 0, 0, 0));
        entryListH.add(new TalratoEntry(2131296872, 2131821598, 2131821160, 2131296763, 0, 0, 0));
        entryListH.add(new TalratoEntry(2131296874, 2131821600, 2131821162, 2131296765, 0, 0, 0));

        entryListI.add(new TalratoEntry(2131296942, 2131821661, 2131821223, 2131296828, 0, 0, 0));
        // Key 2131296870 is shared with S and has a row in W. That row's sixth value 3 and seventh
        // 2131821402 equal the slot values in both acupointsI[1] and acupointsS[0].
        entryListI.add(new TalratoEntry(2131296870, 2131821596, 2131821158, 2131296761, 0, 0, 0));
        // Key 2131296947 is in seven projects, G, H, I, J, M, O and U, and has a row in V. Every
        // slot for it has second argument 2131821818 and count 2, matching V's seventh and sixth
        // values, and only H's slot is true.
        entryListI.add(new TalratoEntry(2131296947, 2131821665, 2131821227, 2131296832, 0, 0, 0));

        // Key 2131296895 is shared with U. Both slots are 2131821683, false and count 1.
        entryListJ.add(new TalratoEntry(2131296895, 2131821618, 2131821180, 2131296784, 0, 0, 0));
        entryListJ.add(new TalratoEntry(2131296906, 2131821628, 2131821190, 2131296794, 0, 0, 0));
        entryListJ.add(new TalratoEntry(2131296947, 2131821665, 2131821227, 2131296832, 0, 0, 0));
        // Key 2131296850 has a row in W but not in V. W's sixth value 2 and seventh 2131821255
        // match acupointsJ[3].
        entryListJ.add(new TalratoEntry(2131296850, 2131821578, 2131821140, 2131296743, 0, 0, 0));

        entryListK.add(new TalratoEntry(2131296906, 2131821628, 2131821190, 2131296794, 0, 0, 0));
        // Key 2131296854 is shared with N. Both slots are 2131821260, false and count 1.
        entryListK.add(new TalratoEntry(2131296854, 2131821581, 2131821143, 2131296746, 0, 0, 0));
        entryListK.add(new TalratoEntry(2131296840, 2131821568, 2131821130, 2131296734, 0, 0, 0));
        // Key 2131296934 has a row in V whose sixth value 3 and seventh 2131821807 match
        // acupointsK[3].
        entryListK.add(new TalratoEntry(2131296934, 2131821655, 2131821217, 2131296821, 0, 0, 0));
        entryListK.add(new TalratoEntry(2131296883, 2131821608, 2131821170, 2131296773, 0, 0, 0));

        // All three of L's keys also appear in other projects. extraItemsShort repeats L's three
        // items with the same counts and adds 2131296944 and 2131296947.
        entryListL.add(new TalratoEntry(2131296852, 2131821580, 2131821142, 2131296745, 0, 0, 0));
        entryListL.add(new TalratoEntry(2131296896, 2131821619, 2131821181, 2131296785, 0, 0, 0));
        entryListL.add(new TalratoEntry(2131296882, 2131821607, 2131821169, 2131296772, 0, 0, 0));

        // Keys 2131296904 and 2131296911 occur only in M, and neither has a row in V or W. Both
        // slots get count 1 and a false flag.
        entryListM.add(new TalratoEntry(2131296904, 2131821626, 2131821188, 2131296792, 0, 0, 0));
        entryListM.add(new TalratoEntry(2131296911, 2131821633, 2131821195, 2131296799, 0, 0, 0));
        entryListM.add(new TalratoEntry(2131296856, 2131821583, 2131821145, 2131296748, 0, 0, 0));
        entryListM.add(new TalratoEntry(2131296947, 2131821665, 2131821227, 2131296832, 0, 0, 0));
        entryListM.add(new TalratoEntry(2131296900, 2131821622, 2131821184, 2131296788, 0, 0, 0));

        entryListN.add(new TalratoEntry(2131296882, 2131821607, 2131821169, 2131296772, 0, 0, 0));
        entryListN.add(new TalratoEntry(2131296854, 2131821581, 2131821143, 2131296746, 0, 0, 0));
        entryListN.add(new TalratoEntry(2131296874, 2131821600, 2131821162, 2131296765, 0, 0, 0));
        // Key 2131296941 occurs in no other project list, but extraItemsLong lists it with the
        // same count 4.
        entryListN.add(new TalratoEntry(2131296941, 2131821660, 2131821222, 2131296827, 0, 0, 0));
        // These four rows, and the matching four in O, share the second and third values
        // 2131821564 and 2131821126. Only the first and fourth values tell them apart, so never
        // key a lookup on the second or third value.
        entryListN.add(new TalratoEntry(2131296884, 2131821564, 2131821126, 2131296774, 0, 0, 0));
        // Although these rows share their text values, their slots' second arguments differ per
        // key: 2131821672, 2131820669, 2131821812 and 2131821784, in the same order in N and O.
        entryListN.add(new TalratoEntry(2131296838, 2131821564, 2131821126, 2131296733, 0, 0, 0));
        entryListN.add(new TalratoEntry(2131296940, 2131821564, 2131821126, 2131296826, 0, 0, 0));
        entryListN.add(new TalratoEntry(2131296913, 2131821564, 2131821126, 2131296801, 0, 0, 0));

        // O's last four rows repeat N's last four exactly and in the same order. Both lists start
        // with 2131296882, but O then has 2131296919 and 2131296947 where N has 2131296854,
        // 2131296874 and 2131296941, so O has seven rows to N's eight.
        entryListO.add(new TalratoEntry(2131296882, 2131821607, 2131821169, 2131296772, 0, 0, 0));
        // Key 2131296919 is shared with T. Both slots are 2131821790, false and count 2, and the
        // key has no row in V or W.
        entryListO.add(new TalratoEntry(2131296919, 2131821639, 2131821201, 2131296806, 0, 0, 0));
        entryListO.add(new TalratoEntry(2131296947, 2131821665, 2131821227, 2131296832, 0, 0, 0));
        entryListO.add(new TalratoEntry(2131296884, 2131821564, 2131821126, 2131296774, 0, 0, 0));
        entryListO.add(new TalratoEntry(2131296838, 2131821564, 2131821126, 2131296733, 0, 0, 0));
        entryListO.add(new TalratoEntry(2131296940, 2131821564, 2131821126, 2131296826, 0, 0, 0));
        entryListO.add(new TalratoEntry(2131296913, 2131821564, 2131821126, 2131296801, 0, 0, 0));

        // P and S are the only projects whose every key also has a row in V or W. Here 2131296867
        // is in W and the other four keys are in V. Each of those rows has sixth value 3, the
        // count acupointsP and itemsP give every P slot.
        entryListP.add(new TalratoEntry(2131296867, 2131821594, 2131821156, 2131296759, 0, 0, 0));
        entryListP.add(new TalratoEntry(2131296863, 2131821590, 2131821152, 2131296755, 0, 0, 0));
        entryListP.add(new TalratoEntry(2131296903, 2131821625, 2131821187, 2131296791, 0, 0, 0));
        entryListP.add(new TalratoEntry(2131296932, 2131821653, 2131821215, 2131296819, 0, 0, 0));
        entryListP.add(new TalratoEntry(2131296891, 2131821614, 2131821176, 2131296780, 0, 0, 0));

        // Q's keys 2131296900, 2131296901 and 2131296842 have rows in V with sixth value 2, which
        // matches count 2 in acupointsQ. 2131296849 is in neither V nor W and takes count 4, as it
        // does in B. 2131296901 is also shared with R.
        entryListQ.add(new TalratoEntry(2131296900, 2131821622, 2131821184, 2131296788, 0, 0, 0));
        entryListQ.add(new TalratoEntry(2131296849, 2131821577, 2131821139, 2131296742, 0, 0, 0));
        entryListQ.add(new TalratoEntry(2131296901, 2131821623, 2131821185, 2131296789, 0, 0, 0));
        entryListQ.add(new TalratoEntry(2131296842, 2131821570, 2131821132, 2131296736, 0, 0, 0));

        // Every key in R also belongs to another project: 2131296896 to D, H and L, 2131296931 to
        // B, 2131296882 to six others and 2131296901 to Q.
        entryListR.add(new TalratoEntry(2131296896, 2131821619, 2131821181, 2131296785, 0, 0, 0));
        // This row equals B's 2131296931 row except for the seventh value, which is 0 here and
        // 2131821803 in B. acupointsR[1] still carries 2131821803 as its second argument.
        entryListR.add(new TalratoEntry(2131296931, 2131821652, 2131821214, 2131296818, 0, 0, 0));
        entryListR.add(new TalratoEntry(2131296882, 2131821607, 2131821169, 2131296772, 0, 0, 0));
        entryListR.add(new TalratoEntry(2131296901, 2131821623, 2131821185, 2131296789, 0, 0, 0));

        entryListS.add(new TalratoEntry(2131296870, 2131821596, 2131821158, 2131296761, 0, 0, 0));
        entryListS.add(new TalratoEntry(2131296879, 2131821604, 2131821166, 2131296769, 0, 0, 0));

        entryListT.add(new TalratoEntry(2131296919, 2131821639, 2131821201, 2131296806, 0, 0, 0));
        // Key 2131296929 has a row in V whose sixth value 2 and seventh 2131821801 match
        // acupointsT[1].
        entryListT.add(new TalratoEntry(2131296929, 2131821650, 2131821212, 2131296816, 0, 0, 0));
        entryListT.add(new TalratoEntry(2131296882, 2131821607, 2131821169, 2131296772, 0, 0, 0));

        entryListU.add(new TalratoEntry(2131296895, 2131821618, 2131821180, 2131296784, 0, 0, 0));
        entryListU.add(new TalratoEntry(2131296882, 2131821607, 2131821169, 2131296772, 0, 0, 0));
        entryListU.add(new TalratoEntry(2131296947, 2131821665, 2131821227, 2131296832, 0, 0, 0));

        // In V the fifth value rises with the first, and the sixth is always 2, 3 or 5. For a key
        // that also sits in a project, the sixth value matches that talrato's count and the
        // seventh matches the talrato's second argument. For example, 2131296856 gives 3 and
        // 2131821267 both here and in acupointsA[2].
        entryListV.add(new TalratoEntry(2131296836, 2131821566, 2131821128, 2131296731, 2131296950, 3, 2131820664));
        // In every row of V and W the third value is exactly 438 below the second; for example,
        // this row has 2131821567 and 2131821129, and the first V row has 2131821566 and
        // 2131821128.
        entryListV.add(new TalratoEntry(2131296837, 2131821567, 2131821129, 2131296732, 2131296951, 2, 2131820666));
        entryListV.add(new TalratoEntry(2131296841, 2131821569, 2131821131, 2131296735, 2131296952, 2, 2131820696));
        entryListV.add(new TalratoEntry(2131296842, 2131821570, 2131821132, 2131296736, 2131296953, 2, 2131820697));
        entryListV.add(new TalratoEntry(2131296843, 2131821571, 2131821133, 2131296737, 2131296954, 3, 2131820698));
        entryListV.add(new TalratoEntry(2131296845, 2131821573, 2131821135, 2131296739, 2131296955, 3, 2131821119));
        entryListV.add(new TalratoEntry(2131296848, 2131821576, 2131821138, 2131296741, 2131296956, 2, 2131821243));
        entryListV.add(new TalratoEntry(2131296851, 2131821579, 2131821141, 2131296744, 2131296958, 3, 2131821258));
        entryListV.add(new TalratoEntry(2131296856, 2131821583, 2131821145, 2131296748, 2131296960, 3, 2131821267));
        entryListV.add(new TalratoEntry(2131296857, 2131821584, 2131821146, 2131296749, 2131296961, 3, 2131821269));
        entryListV.add(new TalratoEntry(2131296860, 2131821587, 2131821149, 2131296752, 2131296962, 3, 2131821294));
        entryListV.add(new TalratoEntry(2131296861, 2131821588, 2131821150, 2131296753, 2131296963, 2, 2131821295));
        entryListV.add(new TalratoEntry(2131296862, 2131821589, 2131821151, 2131296754, 2131296964, 5, 2131821296));
        entryListV.add(new TalratoEntry(2131296863, 2131821590, 2131821152, 2131296755, 2131296965, 3, 2131821297));
        entryListV.add(new TalratoEntry(2131296864, 2131821591, 2131821153, 2131296756, 2131296966, 5, 2131821307));
        entryListV.add(new TalratoEntry(2131296865, 2131821592, 2131821154, 2131296757, 2131296967, 3, 2131821309));
        entryListV.add(new TalratoEntry(2131296866, 2131821593, 2131821155, 2131296758, 2131296968, 5, 2131821321));
        entryListV.add(new TalratoEntry(2131296868, 2131821595, 2131821157, 2131296760, 2131296970, 3, 2131821324));
        entryListV.add(new TalratoEntry(2131296871, 2131821597, 2131821159, 2131296762, 2131296972, 2, 2131821403));
        entryListV.add(new TalratoEntry(2131296873, 2131821599, 2131821161, 2131296764, 2131296973, 3, 2131821473));
        entryListV.add(new TalratoEntry(2131296876, 2131821601, 2131821163, 2131296766, 2131296974, 5, 2131821475));
        // This row follows 2131296876 above; like every row, it is identified by its first and
        // fourth values.
        entryListV.add(new TalratoEntry(2131296877, 2131821602, 2131821164, 2131296767, 2131296975, 3, 2131821476));
        entryListV.add(new TalratoEntry(2131296878, 2131821603, 2131821165, 2131296768, 2131296976, 2, 2131821478));
        entryListV.add(new TalratoEntry(2131296879, 2131821604, 2131821166, 2131296769, 2131296977, 3, 2131821479));
        entryListV.add(new TalratoEntry(2131296880, 2131821605, 2131821167, 2131296770, 2131296978, 2, 2131821480));
        entryListV.add(new TalratoEntry(2131296881, 2131821606, 2131821168, 2131296771, 2131296979, 3, 2131821559));
        entryListV.add(new TalratoEntry(2131296885, 2131821609, 2131821171, 2131296775, 2131296980, 2, 2131821673));
        entryListV.add(new TalratoEntry(2131296887, 2131821610, 2131821172, 2131296776, 2131296981, 3, 2131821674));
        entryListV.add(new TalratoEntry(2131296888, 2131821611, 2131821173, 2131296777, 2131296982, 3, 2131821675));
        entryListV.add(new TalratoEntry(2131296889, 2131821612, 2131821174, 2131296778, 2131296983, 3, 2131821676));
        entryListV.add(new TalratoEntry(2131296890, 2131821613, 2131821175, 2131296779, 2131296984, 3, 2131821677));
        entryListV.add(new TalratoEntry(2131296891, 2131821614, 2131821176, 2131296780, 2131296985, 3, 2131821678));
        entryListV.add(new TalratoEntry(2131296892, 2131821615, 2131821177, 2131296781, 2131296986, 3, 2131821679));
        entryListV.add(new TalratoEntry(2131296894, 2131821617, 2131821179, 2131296783, 2131296988, 3, 2131821682));
        entryListV.add(new TalratoEntry(2131296897, 2131821620, 2131821182, 2131296786, 2131296989, 5, 2131821685));
        entryListV.add(new TalratoEntry(2131296899, 2131821621, 2131821183, 2131296787, 2131296990, 2, 2131821732));
        entryListV.add(new TalratoEntry(2131296900, 2131821622, 2131821184, 2131296788, 2131296991, 2, 2131821733));
        entryListV.add(new TalratoEntry(2131296901, 2131821623, 2131821185, 2131296789, 2131296992, 2, 2131821734));
        entryListV.add(new TalratoEntry(2131296903, 2131821625, 2131821187, 2131296791, 2131296993, 3, 2131821736));
        entryListV.add(new TalratoEntry(2131296905, 2131821627, 2131821189, 2131296793, 2131296994, 3, 2131821746));
        entryListV.add(new TalratoEntry(2131296909, 2131821631, 2131821193, 2131296797, 2131296996, 3, 2131821777));
        // Key 2131296910 is the only one of D's keys with a row in V. Its sixth value 5 matches
        // count 5 in acupointsD[1]. D's 2131296835 also carries count 5, although V has no row for
        // it.
        entryListV.add(new TalratoEntry(2131296910, 2131821632, 2131821194, 2131296798, 2131296997, 5, 2131821780));
        entryListV.add(new TalratoEntry(2131296914, 2131821635, 2131821197, 2131296802, 2131296998, 2, 2131821785));
        entryListV.add(new TalratoEntry(2131296915, 2131821636, 2131821198, 2131296803, 2131296999, 3, 2131821786));
        entryListV.add(new TalratoEntry(2131296917, 2131821637, 2131821199, 2131296804, 2131297000, 2, 2131821787));
        // This row is out of sequence: its first value 2131296855 follows 2131296917, and its
        // fifth value 2131296959 falls between earlier rows. Lookups must match on the key, not on
        // position.
        entryListV.add(new TalratoEntry(2131296855, 2131821582, 2131821144, 2131296747, 2131296959, 2, 2131821262));
        entryListV.add(new TalratoEntry(2131296920, 2131821640, 2131821202, 2131296807, 2131297001, 3, 2131821791));
        entryListV.add(new TalratoEntry(2131296921, 2131821641, 2131821203, 2131296808, 2131297002, 5, 2131821792));
        entryListV.add(new TalratoEntry(2131296922, 2131821642, 2131821204, 2131296809, 2131297003, 3, 2131821793));
        entryListV.add(new TalratoEntry(2131296923, 2131821643, 2131821205, 2131296810, 2131297004, 5, 2131821794));
        entryListV.add(new TalratoEntry(2131296924, 2131821644, 2131821206, 2131296811, 2131297005, 3, 2131821795));
        entryListV.add(new TalratoEntry(2131296926, 2131821647, 2131821209, 2131296813, 2131297006, 3, 2131821798));
        entryListV.add(new TalratoEntry(2131296927, 2131821648, 2131821210, 2131296814, 2131297007, 2, 2131821799));
        entryListV.add(new TalratoEntry(2131296928, 2131821649, 2131821211, 2131296815, 2131297008, 2, 2131821800));
        entryListV.add(new TalratoEntry(2131296929, 2131821650, 2131821212, 2131296816, 2131297009, 2, 2131821801));
        entryListV.add(new TalratoEntry(2131296931, 2131821652, 2131821214, 2131296818, 2131297010, 2, 2131821803));
        entryListV.add(new TalratoEntry(2131296932, 2131821653, 2131821215, 2131296819, 2131297011, 3, 2131821805));
        entryListV.add(new TalratoEntry(2131296934, 2131821655, 2131821217, 2131296821, 2131297013, 3, 2131821807));
        entryListV.add(new TalratoEntry(2131296936, 2131821656, 2131821218, 2131296822, 2131297014, 5, 2131821808));
        entryListV.add(new TalratoEntry(2131296937, 2131821657, 2131821219, 2131296823, 2131297015, 3, 2131821809));
        entryListV.add(new TalratoEntry(2131296938, 2131821658, 2131821220, 2131296824, 2131297016, 2, 2131821810));
        entryListV.add(new TalratoEntry(2131296943, 2131821662, 2131821224, 2131296829, 2131297017, 3, 2131821815));
        entryListV.add(new TalratoEntry(2131296945, 2131821663, 2131821225, 2131296830, 2131297018, 5, 2131821816));
        entryListV.add(new TalratoEntry(2131296946, 2131821664, 2131821226, 2131296831, 2131297019, 5, 2131821817));
        entryListV.add(new TalratoEntry(2131296947, 2131821665, 2131821227, 2131296832, 2131297020, 2, 2131821818));
        entryListV.add(new TalratoEntry(2131296948, 2131821666, 2131821228, 2131296833, 2131297021, 5, 2131821819));
        // W shares two rows with V, 2131296857 and 2131296945, with all seven values identical. A
        // key can therefore be found in both lists, and code that merges them must allow for
        // duplicates.
        entryListW.add(new TalratoEntry(2131296850, 2131821578, 2131821140, 2131296743, 2131296957, 2, 2131821255));
        entryListW.add(new TalratoEntry(2131296857, 2131821584, 2131821146, 2131296749, 2131296961, 3, 2131821269));
        // Key 2131296867 is in W but not in V. A and P both use it with count 3 and second
        // argument 2131821322, which are this row's sixth and seventh values.
        entryListW.add(new TalratoEntry(2131296867, 2131821594, 2131821156, 2131296759, 2131296969, 3, 2131821322));
        entryListW.add(new TalratoEntry(2131296870, 2131821596, 2131821158, 2131296761, 2131296971, 3, 2131821402));
        // Keys 2131296893, 2131296908 and 2131296933 appear in W and in no project list or item
        // array.
        entryListW.add(new TalratoEntry(2131296893, 2131821616, 2131821178, 2131296782, 2131296987, 5, 2131821681));
        entryListW.add(new TalratoEntry(2131296908, 2131821630, 2131821192, 2131296796, 2131296995, 3, 2131821772));
        entryListW.add(new TalratoEntry(2131296933, 2131821654, 2131821216, 2131296820, 2131297012, 2, 2131821806));
        entryListW.add(new TalratoEntry(2131296945, 2131821663, 2131821225, 2131296830, 2131297018, 5, 2131821816));

        // A uses 4 of the ten slots and leaves 6 unused, which matches the 4 rows in entryListA
        // and the 4 items in itemsA. Keep all three counts equal when adding or removing an
        // talrato.
        acupointsA = new DjmDzjjyAcipoint[]{new DjmDzjjyAcipoint(0, 2131821802, true, 6, 2131296930),
                new DjmDzjjyAcipoint(1, 2131821735, true, 6, 2131296902),
                new DjmDzjjyAcipoint(2, 2131821267, true, 3, 2131296856),
                new DjmDzjjyAcipoint(3, 2131821322, true, 3, 2131296867), new DjmDzjjyAcipoint(4, -1, false, -1, 0),
                new DjmDzjjyAcipoint(5, -1, false, -1, 0), new DjmDzjjyAcipoint(6, -1, false, -1, 0),
                new DjmDzjjyAcipoint(7, -1, false, -1, 0), new DjmDzjjyAcipoint(8, -1, false, -1, 0),
                new DjmDzjjyAcipoint(9, -1, false, -1, 0)};
        itemsA = new DjmDzzjyTalratoItem[]{new DjmDzzjyTalratoItem(0, 2131296930, 6),
                new DjmDzzjyTalratoItem(0, 2131296902, 6), new DjmDzzjyTalratoItem(0, 2131296856, 3),
                new DjmDzzjyTalratoItem(0, 2131296867, 3)};
        // All lists are filled above before any detail is built, so a detail never receives a
        // partly filled list, whether it keeps the list or copies it. The fourth argument is 0 for
        // every detail in this class.
        detailA = new DjmDzjjProjectDetail(2131821263, 2131821265, entryListA, 0, 2131821266);
        acupointsB = new DjmDzjjyAcipoint[]{new DjmDzjjyAcipoint(0, 2131821445, true, 4, 2131296872),
                new DjmDzjjyAcipoint(1, 2131821789, true, 4, 2131296918),
                new DjmDzjjyAcipoint(2, 2131821247, true, 4, 2131296849),
                new DjmDzjjyAcipoint(3, 2131821682, false, 3, 2131296894),
                new DjmDzjjyAcipoint(4, 2131821236, true, 6, 2131296846),
                new DjmDzjjyAcipoint(5, 2131821803, false, 2, 2131296931), new DjmDzjjyAcipoint(6, -1, false, -1, 0),
                new DjmDzjjyAcipoint(7, -1, false, -1, 0), new DjmDzjjyAcipoint(8, -1, false, -1, 0),
                new DjmDzjjyAcipoint(9, -1, false, -1, 0)};
        itemsB = new DjmDzzjyTalratoItem[]{new DjmDzzjyTalratoItem(0, 2131296872, 4),
                new DjmDzzjyTalratoItem(0, 2131296918, 4), new DjmDzzjyTalratoItem(0, 2131296849, 4),
                new DjmDzzjyTalratoItem(0, 2131296894, 3), new DjmDzzjyTalratoItem(0, 2131296846, 6),
                new DjmDzzjyTalratoItem(0, 2131296931, 2)};
        // In this detail, and in those of D to U, the first value is 2 above the second and the
        // third is 1 above the second (2131821287, 2131821285, 2131821286). A's detail instead
        // rises (2131821263, 2131821265, 2131821266), and C's fits neither pattern, so no value
        // can be derived from another.
        detailB = new DjmDzjjProjectDetail(2131821287, 2131821285, entryListB, 0, 2131821286);
        acupointsC = new DjmDzjjyAcipoint[]{new DjmDzjjyAcipoint(0, 2131821445, true, 4, 2131296872),
                new DjmDzjjyAcipoint(1, 2131821789, true, 4, 2131296918),
                new DjmDzjjyAcipoint(2, 2131821733, false, 2, 2131296900),
                new DjmDzjjyAcipoint(3, 2131821682, false, 3, 2131296894),
                new DjmDzjjyAcipoint(4, 2131821560, false, 2, 2131296882), new DjmDzjjyAcipoint(5, -1, false, -1, 0),
                new DjmDzjjyAcipoint(6, -1, false, -1, 0), new DjmDzjjyAcipoint(7, -1, false, -1, 0),
                new DjmDzjjyAcipoint(8, -1, false, -1, 0), new DjmDzjjyAcipoint(9, -1, false, -1, 0)};
        itemsC = new DjmDzzjyTalratoItem[]{new DjmDzzjyTalratoItem(0, 2131296872, 4),
                new DjmDzzjyTalratoItem(0, 2131296918, 4), new DjmDzzjyTalratoItem(0, 2131296900, 2),
                new DjmDzzjyTalratoItem(0, 2131296894, 3), new DjmDzzjyTalratoItem(0, 2131296882, 2)};
        // C's first and third values, 2131820704 and 2131820703, differ by one, but its second,
        // 2131821272, is next to neither.
        detailC = new DjmDzjjProjectDetail(2131820704, 2131821272, entryListC, 0, 2131820703);
        // The second arguments of slots 2 and 3, 2131821796 and 2131821122, are the seventh values
        // of D's -1 and -2 rows. For these keys the slot therefore matches the project's own row,
        // since V and W have no rows for them.
        acupointsD = new DjmDzjjyAcipoint[]{new DjmDzjjyAcipoint(0, 2131820662, false, 5, 2131296835),
                new DjmDzjjyAcipoint(1, 2131821780, false, 5, 2131296910),
                new DjmDzjjyAcipoint(2, 2131821796, false, -1, -1), new DjmDzjjyAcipoint(3, 2131821122, true, -1, -2),
                new DjmDzjjyAcipoint(4, 2131821684, false, 4, 2131296896),
                new DjmDzjjyAcipoint(5, 2131821797, false, 4, 2131296925), new DjmDzjjyAcipoint(6, -1, false, -1, 0),
                new DjmDzjjyAcipoint(7, -1, false, -1, 0), new DjmDzjjyAcipoint(8, -1, false, -1, 0),
                new DjmDzjjyAcipoint(9, -1, false, -1, 0)};
        itemsD = new DjmDzzjyTalratoItem[]{new DjmDzzjyTalratoItem(0, 2131296835, 5),
                new DjmDzzjyTalratoItem(0, 2131296910, 5), new DjmDzzjyTalratoItem(0, -1, 1),
                new DjmDzzjyTalratoItem(0, -2, 1), new DjmDzzjyTalratoItem(0, 2131296896, 4),
                new DjmDzzjyTalratoItem(0, 2131296925, 4)};
        detailD = new DjmDzjjProjectDetail(2131821775, 2131821773, entryListD, 0, 2131821774);
        acupointsE = new DjmDzjjyAcipoint[]{new DjmDzjjyAcipoint(0, 2131821267, false, 3, 2131296856),
                new DjmDzjjyAcipoint(1, 2131821748, false, 4, 2131296907),
                new DjmDzjjyAcipoint(2, 2131821293, true, 4, 2131296859),
                new DjmDzjjyAcipoint(3, 2131821236, true, 6, 2131296846),
                new DjmDzjjyAcipoint(4, 2131821269, false, 3, 2131296857), new DjmDzjjyAcipoint(5, -1, false, -1, 0),
                new DjmDzjjyAcipoint(6, -1, false, -1, 0), new DjmDzjjyAcipoint(7, -1, false, -1, 0),
                new DjmDzjjyAcipoint(8, -1, false, -1, 0), new DjmDzjjyAcipoint(9, -1, false, -1, 0)};
        itemsE = new DjmDzzjyTalratoItem[]{new DjmDzzjyTalratoItem(0, 2131296856, 3),
                new DjmDzzjyTalratoItem(0, 2131296907, 4), new DjmDzzjyTalratoItem(0, 2131296859, 4),
                new DjmDzzjyTalratoItem(0, 2131296846, 6), new DjmDzzjyTalratoItem(0, 2131296857, 3)};
        detailE = new DjmDzjjProjectDetail(2131821401, 2131821399, entryListE, 0, 2131821400);
        // Slot 2 for key -2 equals acupointsD[3] in every argument but the index.
        acupointsF = new DjmDzjjyAcipoint[]{new DjmDzjjyAcipoint(0, 2131820700, false, 4, 2131296844),
                new DjmDzjjyAcipoint(1, 2131821293, true, 4, 2131296859),
                new DjmDzjjyAcipoint(2, 2131821122, true, -1, -2), new DjmDzjjyAcipoint(3, -1, true, -1, 0),
                new DjmDzjjyAcipoint(4, -1, false, -1, 0), new DjmDzjjyAcipoint(5, -1, false, -1, 0),
                new DjmDzjjyAcipoint(6, -1, false, -1, 0), new DjmDzjjyAcipoint(7, -1, false, -1, 0),
                new DjmDzjjyAcipoint(8, -1, false, -1, 0), new DjmDzjjyAcipoint(9, -1, false, -1, 0)};
        itemsF = new DjmDzzjyTalratoItem[]{new DjmDzzjyTalratoItem(0, 2131296844, 4),
                new DjmDzzjyTalratoItem(0, 2131296859, 4), new DjmDzzjyTalratoItem(0, -2, 1)};
        detailF = new DjmDzjjProjectDetail(2131820644, 2131820642, entryListF, 0, 2131820643);
        // G uses 9 of the ten slots, the most of any project here. The fixed ten-slot layout
        // leaves room for only one more entry.
        acupointsG = new DjmDzjjyAcipoint[]{new DjmDzjjyAcipoint(0, 2131821747, false, 1, 2131296906),
                new DjmDzjjyAcipoint(1, 2131821259, false, 1, 2131296852),
                new DjmDzjjyAcipoint(2, 2131821811, false, 1, 2131296939),
                new DjmDzjjyAcipoint(3, 2131821474, false, 4, 2131296874),
                new DjmDzjjyAcipoint(4, 2131821270, false, 1, 2131296858),
                new DjmDzjjyAcipoint(5, 2131821818, false, 2, 2131296947),
                new DjmDzjjyAcipoint(6, 2131821476, false, 3, 2131296877),
                new DjmDzjjyAcipoint(7, 2131821671, false, 2, 2131296883),
                new DjmDzjjyAcipoint(8, 2131821783, true, 2, 2131296912), new DjmDzjjyAcipoint(9, -1, true, -1, 0)};
        // itemsG has nine items, one per used slot. Most counts are 1 or 2, and the only
        // exceptions are 4 for 2131296874 and 3 for 2131296877.
        itemsG = new DjmDzzjyTalratoItem[]{new DjmDzzjyTalratoItem(0, 2131296906, 1),
                new DjmDzzjyTalratoItem(0, 2131296852, 1), new DjmDzzjyTalratoItem(0, 2131296939, 1),
                new DjmDzzjyTalratoItem(0, 2131296874, 4), new DjmDzzjyTalratoItem(0, 2131296858, 1),
                new DjmDzzjyTalratoItem(0, 2131296947, 2), new DjmDzzjyTalratoItem(0, 2131296877, 3),
                new DjmDzzjyTalratoItem(0, 2131296883, 2), new DjmDzzjyTalratoItem(0, 2131296912, 2)};
        detailG = new DjmDzjjProjectDetail(2131821416, 2131821414, entryListG, 0, 2131821415);
        // H sets its slots for 2131296947 and 2131296874 true, though G gives the same keys false.
        // Its 2131296872 slot is true as in B and C, and only 2131296896 stays false.
        acupointsH = new DjmDzjjyAcipoint[]{new DjmDzjjyAcipoint(0, 2131821684, false, 4, 2131296896),
                new DjmDzjjyAcipoint(1, 2131821818, true, 2, 2131296947),
                new DjmDzjjyAcipoint(2, 2131821445, true, 4, 2131296872),
                new DjmDzjjyAcipoint(3, 2131821474, true, 4, 2131296874), new DjmDzjjyAcipoint(4, -1, false, -1, 0),
                new DjmDzjjyAcipoint(5, -1, false, -1, 0), new DjmDzjjyAcipoint(6, -1, false, -1, 0),
                new DjmDzjjyAcipoint(7, -1, false, -1, 0), new DjmDzjjyAcipoint(8, -1, false, -1, 0),
                new DjmDzjjyAcipoint(9, -1, false, -1, 0)};
        itemsH = new DjmDzzjyTalratoItem[]{new DjmDzzjyTalratoItem(0, 2131296896, 4),
                new DjmDzzjyTalratoItem(0, 2131296947, 2), new DjmDzzjyTalratoItem(0, 2131296872, 4),
                new DjmDzzjyTalratoItem(0, 2131296874, 4)};
        detailH = new DjmDzjjProjectDetail(2131821306, 2131821304, entryListH, 0, 2131821305);
        acupointsI = new DjmDzjjyAcipoint[]{new DjmDzjjyAcipoint(0, 2131821814, false, 1, 2131296942),
                new DjmDzjjyAcipoint(1, 2131821402, false, 3, 2131296870),
                new DjmDzjjyAcipoint(2, 2131821818, false, 2, 2131296947), new DjmDzjjyAcipoint(3, -1, false, -1, 0),
                new DjmDzjjyAcipoint(4, -1, false, -1, 0), new DjmDzjjyAcipoint(5, -1, false, -1, 0),
                new DjmDzjjyAcipoint(6, -1, false, -1, 0), new DjmDzjjyAcipoint(7, -1, false, -1, 0),
                new DjmDzjjyAcipoint(8, -1, false, -1, 0), new DjmDzjjyAcipoint(9, -1, false, -1, 0)};
        itemsI = new DjmDzzjyTalratoItem[]{new DjmDzzjyTalratoItem(0, 2131296942, 1),
                new DjmDzzjyTalratoItem(0, 2131296870, 3), new DjmDzzjyTalratoItem(0, 2131296947, 2)};
        detailI = new DjmDzjjProjectDetail(2131821412, 2131821410, entryListI, 0, 2131821411);
        acupointsJ = new DjmDzjjyAcipoint[]{new DjmDzjjyAcipoint(0, 2131821683, false, 1, 2131296895),
                new DjmDzjjyAcipoint(1, 2131821747, false, 1, 2131296906),
                new DjmDzjjyAcipoint(2, 2131821818, false, 2, 2131296947),
                new DjmDzjjyAcipoint(3, 2131821255, false, 2, 2131296850), new DjmDzjjyAcipoint(4, -1, false, -1, 0),
                new DjmDzjjyAcipoint(5, -1, true, -1, 0), new DjmDzjjyAcipoint(6, -1, true, -1, 0),
                new DjmDzjjyAcipoint(7, -1, false, -1, 0), new DjmDzjjyAcipoint(8, -1, false, -1, 0),
                new DjmDzjjyAcipoint(9, -1, false, -1, 0)};
        itemsJ = new DjmDzzjyTalratoItem[]{new DjmDzzjyTalratoItem(0, 2131296895, 1),
                new DjmDzzjyTalratoItem(0, 2131296906, 1), new DjmDzzjyTalratoItem(0, 2131296947, 2),
                new DjmDzzjyTalratoItem(0, 2131296850, 2)};
        detailJ = new DjmDzjjProjectDetail(2131820708, 2131820706, entryListJ, 0, 2131820707);
        acupointsK = new DjmDzjjyAcipoint[]{new DjmDzjjyAcipoint(0, 2131821747, false, 1, 2131296906),
                new DjmDzjjyAcipoint(1, 2131821260, false, 1, 2131296854),
                new DjmDzjjyAcipoint(2, 2131820695, false, 4, 2131296840),
                new DjmDzjjyAcipoint(3, 2131821807, false, 3, 2131296934),
                new DjmDzjjyAcipoint(4, 2131821671, false, 2, 2131296883), new DjmDzjjyAcipoint(5, -1, false, -1, 0),
                new DjmDzjjyAcipoint(6, -1, false, -1, 0), new DjmDzjjyAcipoint(7, -1, false, -1, 0),
                new DjmDzjjyAcipoint(8, -1, false, -1, 0), new DjmDzjjyAcipoint(9, -1, false, -1, 0)};
        itemsK = new DjmDzzjyTalratoItem[]{new DjmDzzjyTalratoItem(0, 2131296906, 1),
                new DjmDzzjyTalratoItem(0, 2131296854, 1), new DjmDzzjyTalratoItem(0, 2131296840, 4),
                new DjmDzzjyTalratoItem(0, 2131296934, 3), new DjmDzzjyTalratoItem(0, 2131296883, 2)};
        detailK = new DjmDzjjProjectDetail(2131820626, 2131820624, entryListK, 0, 2131820625);
        acupointsL = new DjmDzjjyAcipoint[]{new DjmDzjjyAcipoint(0, 2131821259, false, 1, 2131296852),
                new DjmDzjjyAcipoint(1, 2131821684, true, 4, 2131296896),
                new DjmDzjjyAcipoint(2, 2131821560, false, 2, 2131296882), new DjmDzjjyAcipoint(3, -1, false, -1, 0),
                new DjmDzjjyAcipoint(4, -1, false, -1, 0), new DjmDzjjyAcipoint(5, -1, false, -1, 0),
                new DjmDzjjyAcipoint(6, -1, false, -1, 0), new DjmDzjjyAcipoint(7, -1, false, -1, 0),
                new DjmDzjjyAcipoint(8, -1, false, -1, 0), new DjmDzjjyAcipoint(9, -1, false, -1, 0)};
        itemsL = new DjmDzzjyTalratoItem[]{new DjmDzzjyTalratoItem(0, 2131296852, 1),
                new DjmDzzjyTalratoItem(0, 2131296896, 4), new DjmDzzjyTalratoItem(0, 2131296882, 2)};
        detailL = new DjmDzjjProjectDetail(2131821277, 2131821275, entryListL, 0, 2131821276);
        acupointsM = new DjmDzjjyAcipoint[]{new DjmDzjjyAcipoint(0, 2131821737, false, 1, 2131296904),
                new DjmDzjjyAcipoint(1, 2131821781, false, 1, 2131296911),
                new DjmDzjjyAcipoint(2, 2131821267, false, 3, 2131296856),
                new DjmDzjjyAcipoint(3, 2131821818, false, 2, 2131296947),
                new DjmDzjjyAcipoint(4, 2131821733, false, 2, 2131296900), new DjmDzjjyAcipoint(5, -1, false, -1, 0),
                new DjmDzjjyAcipoint(6, -1, false, -1, 0), new DjmDzjjyAcipoint(7, -1, false, -1, 0),
                new DjmDzjjyAcipoint(8, -1, false, -1, 0), new DjmDzjjyAcipoint(9, -1, false, -1, 0)};
        itemsM = new DjmDzzjyTalratoItem[]{new DjmDzzjyTalratoItem(0, 2131296904, 1),
                new DjmDzzjyTalratoItem(0, 2131296911, 1), new DjmDzzjyTalratoItem(0, 2131296856, 3),
                new DjmDzzjyTalratoItem(0, 2131296947, 2), new DjmDzzjyTalratoItem(0, 2131296900, 2)};
        detailM = new DjmDzjjProjectDetail(2131821330, 2131821328, entryListM, 0, 2131821329);
        // N uses 8 slots; its last four rows are the ones that share text values (see entryListN).
        acupointsN = new DjmDzjjyAcipoint[]{new DjmDzjjyAcipoint(0, 2131821560, false, 2, 2131296882),
                new DjmDzjjyAcipoint(1, 2131821260, false, 1, 2131296854),
                new DjmDzjjyAcipoint(2, 2131821474, false, 4, 2131296874),
                new DjmDzjjyAcipoint(3, 2131821813, false, 4, 2131296941),
                new DjmDzjjyAcipoint(4, 2131821672, false, 4, 2131296884),
                new DjmDzjjyAcipoint(5, 2131820669, false, 4, 2131296838),
                new DjmDzjjyAcipoint(6, 2131821812, false, 4, 2131296940),
                new DjmDzjjyAcipoint(7, 2131821784, false, 4, 2131296913), new DjmDzjjyAcipoint(8, -1, false, -1, 0),
                new DjmDzjjyAcipoint(9, -1, false, -1, 0)};
        // itemsN gives count 4 to every item from index 2 onward. Only 2131296882 (count 2) and
        // 2131296854 (count 1) differ.
        itemsN = new DjmDzzjyTalratoItem[]{new DjmDzzjyTalratoItem(0, 2131296882, 2),
                new DjmDzzjyTalratoItem(0, 2131296854, 1), new DjmDzzjyTalratoItem(0, 2131296874, 4),
                new DjmDzzjyTalratoItem(0, 2131296941, 4), new DjmDzzjyTalratoItem(0, 2131296884, 4),
                new DjmDzzjyTalratoItem(0, 2131296838, 4), new DjmDzzjyTalratoItem(0, 2131296940, 4),
                new DjmDzzjyTalratoItem(0, 2131296913, 4)};
        detailN = new DjmDzjjProjectDetail(2131821116, 2131821114, entryListN, 0, 2131821115);
        acupointsO = new DjmDzjjyAcipoint[]{new DjmDzjjyAcipoint(0, 2131821560, false, 2, 2131296882),
                new DjmDzjjyAcipoint(1, 2131821790, false, 2, 2131296919),
                new DjmDzjjyAcipoint(2, 2131821818, false, 2, 2131296947),
                new DjmDzjjyAcipoint(3, 2131821672, false, 4, 2131296884),
                new DjmDzjjyAcipoint(4, 2131820669, false, 4, 2131296838),
                new DjmDzjjyAcipoint(5, 2131821812, false, 4, 2131296940),
                new DjmDzjjyAcipoint(6, 2131821784, false, 4, 2131296913), new DjmDzjjyAcipoint(7, -1, false, -1, 0),
                new DjmDzjjyAcipoint(8, -1, false, -1, 0), new DjmDzjjyAcipoint(9, -1, false, -1, 0)};
        itemsO = new DjmDzzjyTalratoItem[]{new DjmDzzjyTalratoItem(0, 2131296882, 2),
                new DjmDzzjyTalratoItem(0, 2131296919, 2), new DjmDzzjyTalratoItem(0, 2131296947, 2),
                new DjmDzzjyTalratoItem(0, 2131296884, 4), new DjmDzzjyTalratoItem(0, 2131296838, 4),
                new DjmDzzjyTalratoItem(0, 2131296940, 4), new DjmDzzjyTalratoItem(0, 2131296913, 4)};
        detailO = new DjmDzjjProjectDetail(2131821354, 2131821352, entryListO, 0, 2131821353);
        acupointsP = new DjmDzjjyAcipoint[]{new DjmDzjjyAcipoint(0, 2131821322, false, 3, 2131296867),
                new DjmDzjjyAcipoint(1, 2131821297, false, 3, 2131296863),
                new DjmDzjjyAcipoint(2, 2131821736, false, 3, 2131296903),
                new DjmDzjjyAcipoint(3, 2131821805, false, 3, 2131296932),
                new DjmDzjjyAcipoint(4, 2131821678, false, 3, 2131296891), new DjmDzjjyAcipoint(5, -1, false, -1, 0),
                new DjmDzjjyAcipoint(6, -1, false, -1, 0), new DjmDzjjyAcipoint(7, -1, false, -1, 0),
                new DjmDzjjyAcipoint(8, -1, false, -1, 0), new DjmDzjjyAcipoint(9, -1, false, -1, 0)};
        itemsP = new DjmDzzjyTalratoItem[]{new DjmDzzjyTalratoItem(0, 2131296867, 3),
                new DjmDzzjyTalratoItem(0, 2131296863, 3), new DjmDzzjyTalratoItem(0, 2131296903, 3),
                new DjmDzzjyTalratoItem(0, 2131296932, 3), new DjmDzzjyTalratoItem(0, 2131296891, 3)};
        // Details O through T are built from the same three values 2131821354, 2131821352 and
        // 2131821353. Only their entry lists differ, so those values cannot tell these projects
        // apart.
        detailP = new DjmDzjjProjectDetail(2131821354, 2131821352, entryListP, 0, 2131821353);
        acupointsQ = new DjmDzjjyAcipoint[]{new DjmDzjjyAcipoint(0, 2131821733, false, 2, 2131296900),
                new DjmDzjjyAcipoint(1, 2131821247, false, 4, 2131296849),
                new DjmDzjjyAcipoint(2, 2131821734, false, 2, 2131296901),
                new DjmDzjjyAcipoint(3, 2131820697, false, 2, 2131296842), new DjmDzjjyAcipoint(4, -1, false, -1, 0),
                new DjmDzjjyAcipoint(5, -1, false, -1, 0), new DjmDzjjyAcipoint(6, -1, false, -1, 0),
                new DjmDzjjyAcipoint(7, -1, false, -1, 0), new DjmDzjjyAcipoint(8, -1, false, -1, 0),
                new DjmDzjjyAcipoint(9, -1, false, -1, 0)};
        itemsQ = new DjmDzzjyTalratoItem[]{new DjmDzzjyTalratoItem(0, 2131296900, 2),
                new DjmDzzjyTalratoItem(0, 2131296849, 4), new DjmDzzjyTalratoItem(0, 2131296901, 2),
                new DjmDzzjyTalratoItem(0, 2131296842, 2)};
        detailQ = new DjmDzjjProjectDetail(2131821354, 2131821352, entryListQ, 0, 2131821353);
        acupointsR = new DjmDzjjyAcipoint[]{new DjmDzjjyAcipoint(0, 2131821684, false, 4, 2131296896),
                new DjmDzjjyAcipoint(1, 2131821803, false, 2, 2131296931),
                new DjmDzjjyAcipoint(2, 2131821560, false, 2, 2131296882),
                new DjmDzjjyAcipoint(3, 2131821734, false, 2, 2131296901), new DjmDzjjyAcipoint(4, -1, false, -1, 0),
                new DjmDzjjyAcipoint(5, -1, false, -1, 0), new DjmDzjjyAcipoint(6, -1, false, -1, 0),
                new DjmDzjjyAcipoint(7, -1, false, -1, 0), new DjmDzjjyAcipoint(8, -1, false, -1, 0),
                new DjmDzjjyAcipoint(9, -1, false, -1, 0)};
        itemsR = new DjmDzzjyTalratoItem[]{new DjmDzzjyTalratoItem(0, 2131296896, 4),
                new DjmDzzjyTalratoItem(0, 2131296931, 2), new DjmDzzjyTalratoItem(0, 2131296882, 2),
                new DjmDzzjyTalratoItem(0, 2131296901, 2)};
        detailR = new DjmDzjjProjectDetail(2131821354, 2131821352, entryListR, 0, 2131821353);
        acupointsS = new DjmDzjjyAcipoint[]{new DjmDzjjyAcipoint(0, 2131821402, false, 3, 2131296870),
                new DjmDzjjyAcipoint(1, 2131821479, false, 3, 2131296879), new DjmDzjjyAcipoint(2, -1, false, -1, 0),
                new DjmDzjjyAcipoint(3, -1, false, -1, 0), new DjmDzjjyAcipoint(4, -1, false, -1, 0),
                new DjmDzjjyAcipoint(5, -1, false, -1, 0), new DjmDzjjyAcipoint(6, -1, false, -1, 0),
                new DjmDzjjyAcipoint(7, -1, false, -1, 0), new DjmDzjjyAcipoint(8, -1, false, -1, 0),
                new DjmDzjjyAcipoint(9, -1, false, -1, 0)};
        itemsS = new DjmDzzjyTalratoItem[]{new DjmDzzjyTalratoItem(0, 2131296870, 3),
                new DjmDzzjyTalratoItem(0, 2131296879, 3)};
        detailS = new DjmDzjjProjectDetail(2131821354, 2131821352, entryListS, 0, 2131821353);
        acupointsT = new DjmDzjjyAcipoint[]{new DjmDzjjyAcipoint(0, 2131821790, false, 2, 2131296919),
                new DjmDzjjyAcipoint(1, 2131821801, false, 2, 2131296929),
                new DjmDzjjyAcipoint(2, 2131821560, false, 2, 2131296882), new DjmDzjjyAcipoint(3, -1, false, -1, 0),
                new DjmDzjjyAcipoint(4, -1, false, -1, 0), new DjmDzjjyAcipoint(5, -1, false, -1, 0),
                new DjmDzjjyAcipoint(6, -1, false, -1, 0), new DjmDzjjyAcipoint(7, -1, false, -1, 0),
                new DjmDzjjyAcipoint(8, -1, false, -1, 0), new DjmDzjjyAcipoint(9, -1, false, -1, 0)};
        itemsT = new DjmDzzjyTalratoItem[]{new DjmDzzjyTalratoItem(0, 2131296919, 2),
                new DjmDzzjyTalratoItem(0, 2131296929, 2), new DjmDzzjyTalratoItem(0, 2131296882, 2)};
        detailT = new DjmDzjjProjectDetail(2131821354, 2131821352, entryListT, 0, 2131821353);
        // U's slots repeat, apart from the index, the slots other projects give the same keys: J's
        // for 2131296895, the common 2131296882 slot, and for 2131296947 the false slot of G, I,
        // J, M and O rather than H's true one.
        acupointsU = new DjmDzjjyAcipoint[]{new DjmDzjjyAcipoint(0, 2131821683, false, 1, 2131296895),
                new DjmDzjjyAcipoint(1, 2131821560, false, 2, 2131296882),
                new DjmDzjjyAcipoint(2, 2131821818, false, 2, 2131296947), new DjmDzjjyAcipoint(3, -1, true, -1, 0),
                new DjmDzjjyAcipoint(4, -1, false, -1, 0), new DjmDzjjyAcipoint(5, -1, false, -1, 0),
                new DjmDzjjyAcipoint(6, -1, false, -1, 0), new DjmDzjjyAcipoint(7, -1, false, -1, 0),
                new DjmDzjjyAcipoint(8, -1, false, -1, 0), new DjmDzjjyAcipoint(9, -1, false, -1, 0)};
        // Slot 0 here has fourth argument 1, where every other unused slot in the class has -1.
        acupointsEmpty = new DjmDzjjyAcipoint[]{new DjmDzjjyAcipoint(0, -1, false, 1, 0), new DjmDzjjyAcipoint(1, -1, false, -1, 0),
                new DjmDzjjyAcipoint(2, -1, false, -1, 0), new DjmDzjjyAcipoint(3, -1, true, -1, 0),
                new DjmDzjjyAcipoint(4, -1, false, -1, 0), new DjmDzjjyAcipoint(5, -1, false, -1, 0),
                new DjmDzjjyAcipoint(6, -1, false, -1, 0), new DjmDzjjyAcipoint(7, -1, false, -1, 0),
                new DjmDzjjyAcipoint(8, -1, false, -1, 0), new DjmDzjjyAcipoint(9, -1, false, -1, 0)};
        itemsEmpty = new DjmDzzjyTalratoItem[]{new DjmDzzjyTalratoItem(0, 0, 0)};
        detailEmpty = new DjmDzjjProjectDetail(-1, -1, null, 0, -1);
        // itemsU and detailU come after the empty set. The order in which arrays and details are
        // built does not matter, because they read only the entry lists filled above and never one
        // another.
        itemsU = new DjmDzzjyTalratoItem[]{new DjmDzzjyTalratoItem(0, 2131296895, 1),
                new DjmDzzjyTalratoItem(0, 2131296882, 2), new DjmDzzjyTalratoItem(0, 2131296947, 2)};
        detailU = new DjmDzjjProjectDetail(2131821281, 2131821279, entryListU, 0, 2131821280);
        // Both extra arrays are built from new item objects, so they share no object with itemsL
        // or any other item array, even where the values match.
        extraItemsShort = new DjmDzzjyTalratoItem[]{new DjmDzzjyTalratoItem(0, 2131296852, 1),
                new DjmDzzjyTalratoItem(0, 2131296944, 1), new DjmDzzjyTalratoItem(0, 2131296896, 4),
                new DjmDzzjyTalratoItem(0, 2131296947, 2), new DjmDzzjyTalratoItem(0, 2131296882, 2)};
        // extraItemsLong is not sorted by key: 2131296853 comes first, and the smallest key,
        // 2131296839, comes sixth. Search it by scanning every item.
        extraItemsLong = new DjmDzzjyTalratoItem[]{new DjmDzzjyTalratoItem(0, 2131296853, 4),
                new DjmDzzjyTalratoItem(0, 2131296852, 1), new DjmDzzjyTalratoItem(0, 2131296944, 1),
                new DjmDzzjyTalratoItem(0, 2131296896, 4), new DjmDzzjyTalratoItem(0, 2131296886, 4),
                new DjmDzzjyTalratoItem(0, 2131296839, 4), new DjmDzzjyTalratoItem(0, 2131296941, 4),
                new DjmDzzjyTalratoItem(0, 2131296916, 4)};
        // The values are written out again rather than read from itemsU. Editing itemsU's literals
        // therefore leaves itemsUCopy unchanged unless its own literals are edited as well.
        itemsUCopy = new DjmDzzjyTalratoItem[]{new DjmDzzjyTalratoItem(0, 2131296895, 1),
                new DjmDzzjyTalratoItem(0, 2131296882, 2), new DjmDzzjyTalratoItem(0, 2131296947, 2)};
    }
}
