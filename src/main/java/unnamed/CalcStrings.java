/*
 * Shared static state and text for a MIDP calculator screen: fixed-size character buffers, caret
 * and layout coordinates, keypad and menu labels, fonts, and localized message tables. Each public
 * localized one-dimensional array holds six entries indexed by a locale number 0 to 5, in the
 * order English, French, German, Italian, Spanish, Portuguese. Two-dimensional localized tables
 * put that locale index first. Every value is set once, when the class loads. Field initializers
 * and static blocks run top to bottom, so anything read during initialization must be declared
 * above the code that reads it.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Every member is static, so callers read and write these fields directly as CalcStrings.name, and
 * all of them share one copy.
 */
public final class CalcStrings
{
	/**
	 * These coordinates start at 0, the int default, and nothing in this class assigns them after
	 * loading, so their values come only from the code that writes them.
	 */
	public static int lineOriginX;
    public static int textLeft;
	
	public static int caretPos;
	public static int length;
	public static int textBottom;
	public static int textRight;
	public static int pointerX;
	public static int pointerY;
	public static int entryMode;
	/**
	 * The explicit false matches the boolean default; it is written out only for clarity.
	 */
	public static boolean isFillingCDISP_buffer = false;

	public static char[]outputBuffer = new char[4000];
	public static char[]inputBuffer = new char[4000];
	public static char[]tokenBuffer = new char[4000];
	public static char[]tailBuffer = new char[4000];

	public static boolean dirty = false;
	/**
	 * pressedCell and state share one declaration, and both start at 0.
	 */
	public static int pressedCell, state;
	
	/**
	 * errorCode and mode start at 0 explicitly, the same value the int default would give.
	 */
	public static int errorCode = 0;
	public static int mode = 0;

	/**
	 * Six entries, so a menu position 0 to 5 maps straight onto a label, for example 4 gives
	 * "Help" and 5 gives "Exit".
	 */
	public static final String[] menuLabels = 
	{	"EV",  "IF",  "N",  "D",   "Help","Exit"
	};

	/**
	 * Holds a single entry, so the only valid index is 0.
	 */
	public static final String[] backLabels = 
	{	"Back"
	}; 

	/**
	 * Function mnemonics.
	 */
	public static final  String[] functionNames = 
	{	"sqrt()",  "exp()",  "ln()", "log()", "sin()", "cos()","tan()", 	
		"sinh()",  "cosh()",  "tanh()", "asin()","acos()", "atan()", 	
		"repeat", "fact()", "pi" ,  ":=", "goto",  "if()", "abs()", "", "", "", "", ""
	};	

	/**
	 * quoteChar is not final, but keypadLabels, keypadLabelsExtended and newLine copy its value
	 * once, while the class loads. Assigning a new quoteChar later changes none of them.
	 */
	public static char quoteChar='\"';
	/**
	 * Holds 55 labels, laid out in rows of 11, 11, 10, 10 and 13. Counting from 0, "Cl" is at 10,
	 * "Up" at 19, the quote at 20, "Lt" at 29, "Rt" at 31, "Dn" at 41, "abc" at 44 and 45, "123"
	 * at 46 and 47, single spaces at 48 to 51, and "=" at 54.
	 */
	public static final  String[] keypadLabels =
	{
		"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "Cl", 
		"a", "z", "e", "r", "t", "y", "u", "i", "Up", quoteChar+"", ".",
		"q", "s", "d", "f", "g", "h", "n", "Lt", ":",  "Rt",
		"",  "o", "x", "c", "l", "b", "-", "/", "*", "Dn",
		"",  "",   "abc", "abc", "123", "123", " ", " ", " ", " ", "+", "^", "="
	};

	/**
	 * The same 55-slot layout as keypadLabels, so one index selects the matching key in either
	 * table. The digits, "Cl", "Up", the quote, ".", "Lt", ":", "Rt", "-", "/", "*", "Dn", "abc",
	 * "123", "+", "^" and "=" sit at the same positions in both. The letter and bracket slots
	 * differ, and slots 48 to 51 hold empty strings here where keypadLabels has spaces.
	 */
	public static final String[]keypadLabelsExtended =
	{
		"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "Cl", 
		"(", ")", "[", "]", ">", "<", "{", "}", "Up", quoteChar+"",".", 
		"x", "y", "z", "w", "v", ",", ";", "Lt", ":", "Rt", 
		"",   "e", "p", "i", "s", "c", "-", "/", "*", "Dn", 
		"",   "",  "abc", "abc", "123", "123", "", "", "", "",  "+", "^", "="
	};		

	// Tables built during initialization but not kept.
	static
	{
		// One row per locale, each holding six labels in the same locale order as the
		// one-dimensional tables.
		String[][] mainMenus =
		{
			{"Calculator", "Equation", "Integral", "Function", "System", "Next"},	// English
			{"Calculatrice", "Equation", "Int\u00e9grale", "Fonction", "Syst\u00e8me", "suivant"},	// French
			{"Rechner", "Gleichung", "Integriert", "Funktion", "System", "als n\u00e4chstes"},	// German
			{"Calcolatore", "Equazione", "Integrale", "Funzione", "Sistema", "Seguente"},	// Italian
			{"Calculadora", "Ecuaci\u00f3n", "Integral", "Funci\u00f3n", "Sistema", "Siguiente"},	// Spanish
			{"Calculador", "Equa\u00e7\u00e3o", "Integral", "Fun\u00e7\u00e3o", "Sistema", "Seguinte"}	// Portuguese
		};
		// Follows the same row-per-locale shape as mainMenus, with six labels in each row.
		String[][] graphMenus =
		{
			{"Calculator", "Graph 2D", "Integral", "Function", "Equation", "System"},	// English
			{"Calculatrice", "Graphe 2D", "Int\u00e9grale", "Fonction", "Equation", "Syst\u00e8me"},	// French
			{"Rechner", "Graph 2D", "Integriert", "Funktion", "Gleichung", "System"},	// German
			{"Calcolatore", "Grafico 2D", "Integrale", "Funzione", "Equazione", "Sistema"},	// Italian
			{"Calculadora", "Gr\u00e1fico 2D", "Integral", "Funci\u00f3n", "Ecuaci\u00f3n", "Sistema"},	// Spanish
			{"Calculador", "Gr\u00e1fico 2D", "Integral", "Fun\u00e7\u00e3o", "Equa\u00e7\u00e3o", "Sistema"}	// Portuguese
		};
	}

	/**
	 * Indexed by the locale number 0 to 5; any other index throws ArrayIndexOutOfBoundsException.
	 */
	public static final String[] upgradeMessages = 
	{	
		" 'get the full version",	// English
		"obtenez la pleine version",	// French
		"erhalten sie die vollst\u00f6ndige version",	// German
		"otteneta la versione completa",	// Italian
		"obtenga la version completa",	// Spanish
		"obtenham a vers\u00e3o completa"	// Portuguese
	};
	
	/**
	 * Holds 500 slots, every one null until assigned. Valid indices run 0 to 499, and index 500
	 * throws.
	 */
	public static String []history = new String[500];
	/**
	 * The font fields further down select styles from this table by index, so the order matters:
	 * index 0 is plain, 1 is bold and 2 is italic. These three tables must stay declared above
	 * those font fields.
	 */
	public static final int []fontStyles = { Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC};
	/**
	 * Index 0 is small, 1 is medium and 2 is large. For example, largeFont reads fontSizes[2].
	 */
	public static final int []fontSizes = 
	{
		Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE
	};
	/**
	 * Every font built in this class uses index 0, FACE_SYSTEM.
	 */
	public static final int []fontFaces = 
	{ 
		Font.FACE_SYSTEM, Font.FACE_MONOSPACE, Font.FACE_PROPORTIONAL 
	};
	public static int textTop;
	/**
	 * Holds 10 by 7 by 6 = 420 String slots, all null at first. final fixes only the outer
	 * reference; every cell can still be assigned.
	 */
	public static final String [][][]tableCells = new String[10][7][6];
	public static int caretY;
	public static int caretX;
	/**
	 * bufferSize is read while the class loads, to size formulaBuffer, resultBuffer, errorBuffer,
	 * workBuffer1 and scratchBuffer1. Changing it afterwards does not resize those arrays, and it
	 * must stay declared above them.
	 */
	public static int bufferSize = 500;
	public static char[] formulaBuffer = new char[bufferSize];
	public static char[] resultBuffer = new char[bufferSize];
	public static char[] errorBuffer = new char[bufferSize];

	static
	{
		new String(formulaBuffer);
		new String(resultBuffer);
		new String(errorBuffer);
	}

	/**
	 * maxLength fixes tempBuffer at 500 chars while the class loads; assigning maxLength later
	 * leaves tempBuffer's length unchanged.
	 */
	public static int maxLength = 500;
	public static char[] tempBuffer = new char[maxLength];

	static
	{
		int[] indexCode = { 0x15,0x11,0x7, 0xd,0x9, 0x8,0xf, 0x5 };
		char[] chRange = {'0','1','2', '3','4','5','6', '7','8','9', '.','-'};

		// Holds 30 entries: five operators, a variable, two grouping entries, ten functions, "pi",
		// ".", then the digits "0" to "9" at indices 20 to 29.
		String[] functionNamesWithX = 
		{	"+", "-", "*", "/", "^", "x", "(", ")" ,"sqrt()", "exp()", 
			"ln()","log()","sin()", "cos()", "tan()", "sinh()", "cosh()", "tanh()", "pi", ".",
			"0","1","2","3","4","5","6","7","8","9"
		};	

		// Also 30 entries. It matches functionNamesWithX except at index 6, which is "y" instead
		// of "(", and index 7, which is "()" instead of ")".
		String[] functionNamesWithY= 	{"+","-","*","/","^","x","y","()", "sqrt()", 
			"exp()","ln()","log()", "sin()","cos()","tan()","sinh()","cosh()","tanh()","pi",
			".","0","1","2","3","4","5","6","7","8","9"
		};
	}

	/**
	 * Indexed as errorMessages[locale][k] with k from 0 to 2. For example, errorMessages[2][2] is
	 * "Fehler".
	 */
	public static final String[][] errorMessages =
	{
		{"N.Eval.", "Eval.", "Error"},  // English
		{"N.Eval.", "Eval.", "Erreur"}, // French
		{"N.Bewe.", "Bewe.", "Fehler"}, //German
		{"N.Valu.", "Valu.", "Errore"}, //Italian
		{"N.Eval.", "Eval.", "Error"},  //Spanish
		{"N.Aval.", "Aval.", "Erro"}    //Portuguese
	};

	/**
	 * For every locale, this entry equals errorMessages[locale][2]. For example, index 3 gives
	 * "Errore" in both tables.
	 */
	public static final String errorTitles[] = { "Error", "Erreur", "Fehler", "Errore", "Error", "Erro"}; 

	static
	{
		// Holds 40 entries ending with the digits at indices 30 to 39.
		String[] functionNames2 = 
		{	"+","-","*","/","^",".","()","(",")","sqrt()","exp()",
			"ln()","log()","sin()","cos()","tan()",
			"sinh()","cosh()","tanh()","asin()","acos()",
			"atan()","ans", "fact()","pi","e", "cs","R/D", "int()", "abs()",
			"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"
		};
		
		// Holds 30 entries. The first 22, from "+" through "atan()", match functionNames2. From
		// index 22 on the lists differ: for example, index 22 is "repeat" here but "ans" there,
		// while "fact()", "pi" and "abs()" sit at 23, 24 and 29 in both.
		String[] functionNames3 =
		{	"+","-","*","/","^",".","()","(",")","sqrt()","exp()",
			"ln()","log()","sin()","cos()","tan()",
			"sinh()","cosh()","tanh()","asin()","acos()",
			"atan()","repeat",  "fact()","pi",":=", "goto", "if()", "{}", "abs()"
		};
		
		int functionList2[] = { 
			0x4,0x8,0x5,0x2,0x3,0x6, 0x7,0x9,0x0,0xd,0x1,
			0xb,0xa,0x9,0x2,0x14,0x7,0x9,0x6,0xc };
		
		int colorList[] = { 0x00FF00, 0xFF0000, 0x0000FF, 0xF0F000, 0xF0F000, 0xFF00FF};
	}

	public static char []workBuffer1 = new char[bufferSize];
	public static char []scratchBuffer1 = new char[bufferSize];

	static
	{
		new String(workBuffer1);
		new String(scratchBuffer1);

		// Entry d starts with the digit d and then lists the characters grouped with that key. For
		// example, index 7 is "7pqrs", and index 1 groups punctuation.
		String[]  keyMatrix =
		{	"0+-*/^><!", "1;.(),:\"{}[]", 
			"2abc", "3def","4ghi", "5jkl",
			"6mno", "7pqrs", "8tuv", "9wxyz"
		};
		char[] lowercaseCodes = {
			'2','3','4','5','6','7','8','9', 
			'a','b','c','d','e','f','g','h',
			'i','j','k','m','n','o','p','q',
			'r','s','t','u','v','w','x','y','z'
		};
		char[] lowercaseChars =
		{
			'h', ' ',
			'i', 
			'l', 
			'M', 
			'b','e','a','o','t','c', 
			'A','d','s', 
			'W',
			'g','n','r', 
			'w',
			'p',
			'v','f'
		}; 
	}

	/**
	 * The caret's index in outputBuffer; it starts at 0, the '\t' that opens the text.
	 */
	public static int caretIndex = 0;
	/**
	 * Indexed by the locale number 0 to 5, like the other single-level localized tables.
	 */
	public static final String repeatTitles[] =
	{
		"repeat statement (factorial of k):",
		"la d\u00e9claration de r\u00e9p\u00e9tition (factorial de k):",
		"Behauptung der Wiederholung (factorial k):",
		"dichiarazione di ripetizione (fattoriale di k):",
		"declaraci\u00f3n de repetici\u00f3n (factorial de k):",
		"afirma\u00e7\u00e3o de repeti\u00e7\u00e3o (fatorial de k):"
	};

	static
	{
		int[] keyMapping = {
			14, 17, 
			8, 16,
			15, 1,
			19, 7,
			13, 13,
			18, 8,
			17, 12,
		};
	}

	/**
	 * Starts at 0, the int default.
	 */
	public static int menuIndex;

/**
 * Holds one label per locale, in the shared locale order.
 */
public static final String[] 
stateLabels = { "State:", "Etat:", "Stand:", "Stato:", "Estado:", "Estado:"};

	static
	{
		String[]
profTitles = { "Prof. Calculator", "Calculatrice Prof.", "Berufsrechenmaschine", "Calcolatore Prof.", "Calculadora Prof.", "Calculador Prof."},
equationSolverTitle = { "Equation solver", "Solveur d'\u00e9quation", "Gleichungl\u00f6ser", "risolutore di equazione", "solucionador de ecuacione", "resolu\u00e7\u00e3o de equa\u00e7\u00e3o"},
polynomialOrderLabels = { "Polynomial order:", "Ordre du polyn\u00f4me:", "Polyno. ordnung:", "Ordine di polinomi:", "Orden de polinomio:", "Ordem de poli\u00f4mio:"},
integralSolverTitle = { "Integral solver", "Calcul d'int\u00e9grale", "Integralrechnung", "calcola integrale", "c\u00e1lculo de \u00cdntegra", "c\u00e1lculo de Integral"},
functionSolverTitle = { "Function solver", "Solution d'une fonction", "Funktionloeser", "Risolutore di funzione", "Solucionador de funci\u00f3n", "Solucionista de Fun\u00e7\u00e3o"},
linearSystemTitle = { "Linear system solver", "Syst\u00e8me lin\u00e9aire", "Lineare system", "Sistema lineare", "Sistema lineal", "Sistem linear"},
statisticsTitle = { "Statistics", "Statistique", "Statistik", "Statistiche", "Estad\u00edstica", "Estat\u00edstica"},
inputDataTitle = { "Input Data", "Donn\u00e9es d'entr\u00e9e", "Eingangsdaten", "Dati di input", "Datos de entrada", "Dados de entrada"},
regLabels = { "Reg.", "R\u00e9g.", "Reg.", "Reg.", "Reg.", "Reg."},
interpolationTitle = { "Interpolation", "Interpolation", "Interpolation", "Interpolazione", "Interpolaci\u00f3n", "Interpola\u00e7\u00e3o"},
resultPrefixes = { "Result ", "R\u00e9sulta ", "Ergebnis ", "Risultato ", "Resultado ", "Resultado "},
ofPrefixes = { "Of ", "de ", "von ", "Di ", "de ", "de "},
transposeLabels = { "transpose", "transpos\u00e9", "transpose", "trasporre", "transponer", "transpor"},
matrixOpsTitle = { "Matrix operations", "Op\u00e9rations matricielles", "Matrixoperationen", "operazioni Matrici", "Operaci\u00f3n de la matriz", "Opera\u00e7\u00e3o matriz"},
inputPrefixes = { "Input ", "Entr\u00e9e ", "Eingang ", "Entrata ", "Entrada ", "Entrada "},
periodicTableTitle = { "Periodic table", "Table p\u00e9riodique", "Periodensystem", "tabella periodica", "mesa peri\u00f3dica", "mesa peri\u00f3dica"},
elementPropertiesTitle = { "Element Properties", "Propri\u00e9t\u00e9s d'\u00e9l\u00e9ment", "Element-Eigenschaften", "Propriet\u00e0 dell'elemento", "Propiedades de elemento", "Propriedades de elemento"},
formulaTitle = { "Formula", "Formule", "Formel", "Formula", "F\u00f3rmula", "F\u00f3rmula"},
plotTitle = { "Plot", "Graph", "Graph", "Grafico", "Gr\u00e1fico", "Gr\u00e1fico"},
unitConversionTitle = { "Unit Conversion", "Conversion d'unit\u00e9s", "Umrechner", "Conversione Dell'Unit\u00e0", "Conversi\u00f3n de Unidad", "Convers\u00e3o de Unidade", "Nome"},
namePrefixes = { "Name: ", "Nom: ", "Name: ", "Nome: ", "Nombre: ", "Nome: "},
atomicNumberLabels = { "Atomic Number", "Num\u00e9ro atomique: ", "Ordnungszahl: ", "Numero atomico: ", "N\u00famero at\u00f3mico: ", "N\u00famero at\u00f4mico: "},
symbolLabels = { "Symobol: ", "Symbole: ", "Symbol: ", "Simbolo: ", "S\u00edmbolo: ", "S\u00edmbolo: "},
elementStateLabels = { "State: ", "\u00e9tat: ", "Staat: ", "stato: ", "estado: ", "estado: "},
relativeMassLabels = { "Relative mass", "Masse relative", "relative Masse", "Massa relativa", "Masa relativa", "Massa relativa"},
meltLabels = { "Melt at", "Fond \u00e0", "es schmilzt", "Fusioni a", "Se derrite en", "Funde-se em"},
boilLabels = { "Boils at", "Bouillir \u00e0", "es siedet", "per bollire a", "hervir a", "ferver em"},
valencyLabels = { "Valency: ", "Valence: ", "Valency: ", "Valenza: ", "Valencia: ", "Val\u00eancia: "},
discovererLabels = { "Discoverer: ", "D\u00e9couvreur: ", "Entdecker: ", "Discoverer: ", "Descubridor: ", "Descobridor: "},
electronConfigLabels = { "Electron Config: ", "Config. \u00e9lectron: ", "Elektronkonfig.: ", "Config.dell'elettrone: ", "Config.de electrones: ", "Config.de el\u00e9trons: "},
electronegativityLabels = { "Electronegativity: ", "Electron\u00e9gativit\u00e9: ", "Electronegativity: ", "Electronegativity: ", "Electronegativity: ", "Electronegativity: "},
densityLabels = { "Density", "Densit\u00e9", "Dichte", "Densit\u00e0", "Densidad", "Densidade"},
ionizationLabels = { "First Ionization Energy", "Energie de la premi\u00e8re ionisation", "Energie der ersten Ionisation", "Energia della prima ionizzazione", "Energ\u00eda de la primera ionizaci\u00f3n", "Energia da primeira ioniza\u00e7\u00e3o"},
specificHeatLabels = { "Specific Heat", "Chaleur Sp\u00e9cifique", "Spezifische Hitze", "Calore specifico", "Calor Espec\u00edfico", "Calor Espec\u00edfico"},
atomicVolumeLabels = { "Atomic Volume", "Volume Atomique", "Atomvolumen", "Volume Atomico", "Volumen At\u00f3mico", "Volume At\u00f4mico"},
vaporisationLabels = { "Heat of Vaporisation", "Chaleur de Vaporisation", "Hitze der Eindampfung", "Calore di vaporizzazione", "Calor de Vaporisation", "Calor de Vaporisation"},
conductivityLabels = { "Thermal Conductivity", "Conductivit\u00e9 Thermale", "Thermalleitverm\u00f6gen", "Conducibilit\u00e0 Termica", "Conductividad Termal", "Condutividade Termal"},
fusionLabels = { "Heat of Fusion", "Chaleur de Fusion", "Schmelzw\u00e4rme", "Calore di fusione", "Calor de Fusi\u00f3n", "Calor de Fus\u00e3o"};
	}

/**
 * Follows the same six-locale order as the other localized tables, so solverLabels[locale] is that
 * language's text.
 */
public static final String[]
 solverLabels = {"solving the equation", "solution de l'\u00e9quation","das L\u00f6sen der Gleichung", "risolvere l'equazione", 
		"soluci\u00f3n de la ecuaci\u00f3n", "solu\u00e7\u00e3o da equa\u00e7\u00e3o" };

	static
	{
		String[]
inputParamLabels = {"input parameters", "entr\u00e9e des param\u00e8tres","Eingang der Parameter", "entrata dei parametri", "entrada de los par\u00e1metros", "entrada dos par\u00e2metros"};
	}

/**
 * Each of these fifteen tables holds six entries in the shared locale order. determinantLabels,
 * orderLabels, matrixInputLabels, gaussLabels, matrixOrderLabels and resultLabels are read by the
 * static block near the end of the class while it loads, so they must stay declared above that
 * block.
 */
public static final String[]
algorithmLabels= { "algorithm", "algorithme" ,"Algorithmus", "procedura","algoritmo", "algoritmo"},
resultLabels= { "result", "r\u00e9sulta" ,"Ergebnis", "risultato", "resultado", "resultado"} ,
bisectionLabels= {"bissection method used", "m\u00e9thode de bissection utilis\u00e9e" ,"verwendete Bissection-Methode","il metodo di bissection ha usato",
		"m\u00e9todo de bissection usado","m\u00e9todo de bissection usado"} ,
findSolutionLabels= {"to find solution of ", "pour trouver la solution de" ,"L\u00f6sung dessen zu finden", "per trovare soluzione di",
		"encontrar soluci\u00f3n de", "encontrar a solu\u00e7\u00e3o de" },	
intervalLabels= { "withine interval of", "\u00e0 l'int\u00e9rieur de l'intervalle" , "innerhalb des Intervalls", "all'interno dell'intervallo",
		"dentro del intervalo", "dentro do intervalo"},
functionLabels= { "given function  ", "fonction donn\u00e9e" , "gegebene Funktion", "funzione data",
		"funci\u00f3n dada", "fun\u00e7\u00e3o dada" },
intervalWord= { "interval", "intervalle" , "Intervall", "intervallo",
		"intervalo", "intervalo" },
bisectionMethodLabels={"bissection method", "m\u00e9thode de bissection" , "Bissection-Methode", "metodo di bissection",
		"m\u00e9todo de bissection", "m\u00e9todo de bissection" },
solutionIsLabels= {"solution is", "solution est" , "L\u00f6sung ist", "la soluzione \u00e8",
		"la soluci\u00f3n es", "a solu\u00e7\u00e3o \u00e9" },
noSolutionLabels= {"no solution", "pas de solution" , "nicht eine L\u00f6sung", "non una soluzione",
		"ninguna soluci\u00f3n", "n\u00e3o solu\u00e7\u00e3o" },
determinantLabels={ "determinant of square matrix", "d\u00e9terminant de matrice carr\u00e9e" , "Determinante der Quadratmatrix", "determinante della tabella quadrata",
		"determinante de matriz cuadrada", "determinante de matriz quadrada" },
orderLabels= { "of order", "de l'ordre" , "der Ordnung", "di ordine",
		"de orden", "de ordem" },
matrixInputLabels={"matrix elements input ", "entr\u00e9e d'\u00e9l\u00e9ments matricielle" , "Matrixelement-Eingang", "input degli elementi della tabella",
		"entrada de elementos de la matriz", "entrada de elementos matriz" },
gaussLabels={"gaussian algorithm ", "algorithme de gauss" , "Algorithmus von Gauss", "procedura di gauss",
		"algoritmo de Gauss", "algoritmo de Gauss" },
matrixOrderLabels={"matrix order", "ordre matriciel" , "matrixordnung", "ordine della matrice",
		"orden de la matriz", "ordem matriz" };

	static
	{
		String[]
rowLabels={"Row", "Ran" , "Rei", "Fil",
		"Fil", "Lin" },
colLabels={"Col", "Col" , "S\u00e4u", "Col",
		"Col", "Col" },
 regressionErrors={"Regression: error", "R\u00e9gression: \u00e9rreur","Regression: fehler", "Regressione: errore",
		"Regresi\u00f3n: error", "Regress\u00e3o: erro"},
 minTwoPoints={"At least 2 points", "Au moins 2 points", "Mindestens 2 Punkte", "Almeno 2 punti",
		"Al menos 2 puntos", "Pelo menos 2 pontos"},
 matrixSquareErrorA={"Matrix A is","La Matrice A n\'est ","Matrix A ist ","La tabella A non ",
		"La Matriz A no", "A Matriz A n\u00e3o" },
 notSquareMessages={"not square!","pas carr\u00e9e!","nicht Quadrat!","\u00e8 quadrata!",
		"es cuadrada!", "\u00e9 quadrada!"},
 nullMatrixMessages={"or is null!!","ou est nul!!","oder ist ung\u00fcltig!!","o \u00e8 nullo!!",
		"o es nulo!!", "ou \u00e9 nulo!!"},
minThreePoints={"At least 3 points","Au moins 3 points","Mindestens 3 Punkte","Almeno 3 punti",
		"Al menos 3 puntos", "Pelo menos 3 pontos"},
 wavelengthLabels={"wave length", "longueur d\'onde" , "Wellenl\u00e4nge", "lunghezza d\'onda",
		"longitud de onda", "comprimento de onda" },
 jouleLabels={"Joule", "Joule" , "Joule", "Joule",
		"Joule", "Joule" },
 electronVoltLabels={"to electron volts", "\u00e9lectron volt" , "Elektron volt", "elettrone volt",
		"electr\u00f3n volt", "el\u00e9tron volt" },
calorieLabels={"Calories", "Calories" , "Kalorien", "Calorie",
		"Calor\u00edas", "Calorias" },
poundLabels={"pounds", "livres" , "Pfunde", "libbre",
			"libras", "libras" },
 toPrefixes={"to ", "\u00e0 " , "dazu ", "a ",
					"a ", "a " },
 kilogramLabels={"Kilograms", "Kilogrammes" , "Kilogramme", "Chilogrammi",
	"Kilogramos", "Quilogramas" },
 atomicMassUnitLabels={"Atomic Mass Unit", "Unit\u00e9 Atomique de Masse" , "Atommasseneinheit", "Unit\u00e0 Di Massa Atomica",
	"Unidad de misa at\u00f3mica", "Unidade de missa at\u00f4mica" },
 kilogramForceLabels={"Kilogram Force", "kilogramme force" , "Kraftkilogramm", "chilogrammo forza",
	"kilogramo se fuerza", "quilograma for\u00e7a" },
 cubicMeterLabels={"Cubic Meter", "M\u00e8tre Cubique" , "Meter kubisch", "metro cubici",
	"metro c\u00fabicos", "metro c\u00fabico" },
 squareMeterLabels={"Square Meter", "M\u00e8tre carr\u00e9" , "Quadratmeter", "Metro quadrato",
	"Metro cuadrado", "Metro quadrado" },
 inchLabels={"inches", "pouces" , "Zoll", "pollici",
	"pulgadas", "polegadas" },
hectareLabels={"Hectare", "Hectare" , "Hektar", "Ettaro",
	"Hect\u00e1rea", "Hectare" },
 millimeterLabels={"millimeters", "millim\u00e8tres" , "Millimeter", "millimetri",
	"mil\u00edmetros", "mil\u00edmetros" },
 meterLabels={"meters", "m\u00e8tres" , "Meter", "metri",
	"metros", "metros" },
 feetLabels={"feet", "pieds" , "F\u00fc\u00dfe", "piedi",
	"pies", "p\u00e9s" },
yardLabels={"yards", "yards" , "H\u00f6fe", "iarde",
	"yardas", "jardas" },
kilometerLabels={"kilometers", "kilom\u00e8tres" , "Kilometer", "chilometri",
	"quil\u00f4metros" },
 mileLabels={"miles", "miles" , "Meilen", "miglia",
	"millas", "milhas" },
 literLabels={"liters", "litres" , "Liter", "litri",
	"litros", "litros" },
gallonLabels={"gallons", "gallons" , "Gallonen", "galloni",
	"galones", "gali\u00f5es" },
atmosphereLabels={"Atmosphere", "Atmosph\u00e8re" , "Atmosph\u00e4re", "Atmosfera",
	"Atm\u00f3sfera", "Atmosfera" },
barrelLabels={"Barrel", "Barrique" , "Barrel", "Barilotto",
	"Barril", "Barril" },
notEnoughPointsMessages={"Pointsnotenough", "Points pas assez" , "Punkte nicht genug", "Punti non abbastanza",
	"Puntos no bastante", "Pontos n\u00e3o bastante" },
 keysMappingTitle={"Keys Mapping", "Config. des touches" , "Konfig. der Schl\u00fcssel", "Config. delle chiavi",
	"Config. de los llaves", "Config. dos chaves" },
useKeysLabels={"Use keys", "Utilisez les touches" , "Benutzen die Schl\u00fcssel", "usare le chiavi",
	"Utilice las llaves", "usar as chaves" },
upKeyHints={"2: for 'Up'", "2: pour 'haut'" , "2: f\u00fcr 'hoch'", "2: per 'su'",
	"2: para 'altura'", "2: para 'elevado'" },
 downKeyHints={"8: for 'Down'", "8: pour 'bas'" , "8: f\u00fcr 'Unten'", "8: per 'gi\u00f9'",
	"8: para 'Abajo'", "8: para 'Abaixo'" },
softLeftKeyHints={"4: for 'SoftLeft'", "4: pour 'Mou Gauche'" , "4: f\u00fcr 'Weich verlassen'", "4: per 'Morbido di sinistra '",
	"4: para 'Suave Dejado'", "4: para 'Suave deixado'" },
enterKeyHints={"5: for 'Enter'", "5: pour 'Confirmer'" , "5: um ' zu best\u00e4tigen '", "5:  per 'confermare '",
	"5: para 'Confirmar '", "5: para 'confirmar'" },
configureLabels1={"to configure your", "pour configurer les" , "zu konfigurieren die ", "per configurare le ",
	"para configurar las", "para configurar as" },
configureLabels2={"keys if necessary.", "touches si n\u00e9cessaire." , "Schl\u00fcssel n\u00f6tigenfalls.", "chiavi se necessario.",
	"llaves si es necesario.", "chaves se necess\u00e1rio." },
 pressAnyKeyLabels={"Press any key", "Appuyez sur une touche" , "dr\u00fccken Sie Schl\u00fcssel", "premete su una chiave",
	"Presionar una llave", "Pressionar sobre uma chave" },
 toContinueLabels={"to continue...", "pour continuer..." , "um fortzusetzen...", "per continuare...",
	"para continuar...", "para continuar..." };
	}

/**
 * kValueLabels follows the same six-entry locale order as the other localized tables.
 */
public static final String[]
kValueLabels={"input value of k", "entr\u00e9e de la valeur de k" , "Eingangswert von k", "valore dell\'input di K",
	"valor de entrada de k", "valor de entrada de k" };

	static
	{
		String[]
pleaseWaitLabels={"Please  wait...", "Attendez S.V.P..." , "Warten Sie bitte...", "Prego attesa...",
	"Por favor espere...", "Por favor espere... " },
molecularWeightLabels={"Molecular Weight:", "masse mol\u00e9culaire:" , "Molek\u00fclmasse:", "massa molecolare:",
	"masa molecular:", "massa molecular:" },
numberOfVarLabels={"Number of var.:", "Nombre de var.:" , "Anzahl der var.:", "Numero delle var.:",
	"N\u00famero de las var.:", "N\u00famero de var.:" },
inputValuesError={"Input values error", "Erreur des valeurs entr\u00e9es" , "Fehler der hineingegangenen Werte", "Errore dei valori entrati",
	"Error de los valores introducidos", "Erro dos valores entrados" },
valueOfXLabels={"Value of x: ", "Valeur de x: " , "Wert x: ", "Valore della x: ",
	"Valor de x: ", "Valor de x: " };
	}

	/**
	 * Uses the index tables, which gives Font.getFont(FACE_SYSTEM, STYLE_BOLD, SIZE_LARGE). This
	 * works only because fontFaces, fontStyles and fontSizes are declared above and already set.
	 */
	public static final Font largeFont = Font.getFont(fontFaces[0], fontStyles[1], fontSizes[2]);
	/**
	 * Differs from largeFont only in size, since fontSizes[1] is SIZE_MEDIUM.
	 */
	public static final Font mediumFont = Font.getFont(fontFaces[0], fontStyles[1], fontSizes[1]);
	/**
	 * Small plain system text.
	 */
	public static final Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * The same face, style and size as smallFont.
	 */
	public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	/**
	 * Starts at 4, and nothing in this class changes it.
	 */
	public static int spacing = 4;
	/**
	 * Reading fontSizes[0] makes this the small member of the bold system trio built from the
	 * index tables, alongside largeFont and mediumFont.
	 */
	public static final Font smallFont = Font.getFont(fontFaces[0], fontStyles[1], fontSizes[0]);

/**
 * helpLabels holds one entry per locale, in the shared order.
 */
public static final String[]
helpLabels={"Help", "Aide", "Hilfe", "Aiuto", "Ayuda", "Ajuda"};

	static
	{
		String[]
statementMessages={" 'statement' is not a function", " 'la d\u00e9claration' n'est pas une fonction",
	" 'Behauptung' ist nicht eine Funktion", " 'la dichiarazione 'non \u00e8 una funzione",
	" 'la declaraci\u00f3n' no es una funci\u00f3n", " 'a afirma\u00e7\u00e3o' n\u00e3o \u00e9 uma fun\u00e7\u00e3o" };
	}

/**
 * Each of these eleven message tables holds six entries in the shared locale order, and every
 * entry begins with a space. The text is kept in the same shape across locales, so a caller can
 * append one entry directly after other output for any locale.
 */
public static final String[]
notANumberMessages={" not a number", " pas un nombre" , " nicht eine Zahl", " non un numero",
	" no un n\u00famero", " n\u00e3o um n\u00famero" },
functionMessages={" 'function '", " 'fonction '" , " 'Funktion '", " 'Funzione '",
	" 'funci\u00f3n '", " 'fun\u00e7\u00e3o '" },
undefinedMessages={" 'is not defined", " 'n est pas d\u00e9fini" , " 'wird nicht definiert", " 'non \u00e8 definito",
	" 'no es definido", " 'n\u00e3o \u00e9 definido" }, 
notFunctionMessages={" 'is not a function", " 'n est pas une fonction", " 'ist nicht eine Funktion", " 'non \u00e8 una funzione",
	" 'no es una funci\u00f3n", " 'n\u00e3o \u00e9 uma fun\u00e7\u00e3o" },
invalidBuiltinMessages={" 'Invalid builtin function", " 'Function invalide", " 'Invalide Funktion", " 'Funzione invalida",
	" 'Funci\u00f3n inv\u00e1lida", " 'Fun\u00e7\u00e3o inv\u00e1lida" },
 unexpectedTokenMessages={" 'Unexpected token \'", " 'Inattendu \'", " 'Unerwartet \'", " 'Inatteso \'", " 'Inesperado \'",
	" 'Inesperado \'" },
invalidParamMessages={" 'Invalid function parameter", " 'Param\u00e8tre de fonction invalid", " 'Ung\u00fcltiger Funktionsparameter", " 'Parametro non valido di funzione",
	" 'Par\u00e1metro de funci\u00f3n inv\u00e1lido", " 'Par\u00e2metro de fun\u00e7\u00e3o inv\u00e1lido" },
assignmentMessages={" 'Assignment\' can be done to variable or function", " 'L'attribution\' peut \u00eatre faite \u00e0 la variable ou \u00e0 la fonction", 
	" 'Anweisung\' kann zur Variable oder Funktion getan werden", " 'L'assegnazione \'pu\u00f2 essere fatta alla variabile o alla funzione",
	" 'La asignaci\u00f3n\' puede ser hecha a variable o funci\u00f3n", " 'A nomea\u00e7\u00e3o\' pode ser feita a vari\u00e1vel ou fun\u00e7\u00e3o" },
colonExpectedMessages={" ':'expected", " ':'attendu" , " ':'erwartet", " ':'previsto",
	" ':'esperado", " ':'esperado" },
semicolonMessages={" ';'expected rather than \',\'", " ';'attendu plut\u00f4t que \',\'" , " ';'erwartet aber nicht \',\'", " ';'previsto piuttosto che \',\'",
	" ';'esperado m\u00e1s bien que \',\'", " ';'esperado e n\u00e3o \',\'" };

	static
	{
		String[]
resultTitles={"Result", "R\u00e9sulta" , "Ergebnis", "Risultato",
	"Resultado", "Resultado" };
	}

/**
 * These five tables hold the closing-symbol messages, one per locale. Each entry names the
 * expected symbol: ")", "]", "}" or "|", and the syntax error message has the same six-entry
 * shape.
 */
public static final String[]
syntaxErrorMessages={" 'Syntax Error", " 'Erreur de Syntaxe" , " 'Syntax-Fehler", " 'Errore Di Sintassi",
	" 'Error de Sintaxis", " 'Erro de Sintaxe" },
closeParenMessages={" ')'expected", " ')'attendu" , " ')'erwartet", " ')'previsto",
	" ')'esperado", " ')'esperado" },
closeBracketMessages={" ']'expected", " ']'attendu" , " ']'erwartet", " ']'previsto",
	" ']'esperado", " ']'esperado" },
closeBraceMessages={" '}'expected", " '}'attendu" , " '}'erwartet", " '}'previsto",
	" '}'esperado", " '}'esperado" },
pipeMessages={" '|'expected", " '|'attendu" , " '|'erwartet", " '|'previsto",
	" '|'esperado", " '|'esperado" };

	static
	{
		String[]
activationMessages={"not activated, get a password to activate the full version.", "non activ\u00e9, recevez un mot de passe pour activer la version compl\u00e8te.", 
	"nicht aktiviert, veranlassen Sie ein Kennwort, die volle Version zu aktivieren.", "non attivato, convinca una parola d\'accesso per attivare la versione completa.",
	"no activado, consiga una contrase\u00f1a para activar la versi\u00f3n llena.", "n\u00e3o ativado, consiga uma senha ativar a vers\u00e3o cheia." };
	}

/**
 * example3Labels is read by the static block that follows, so it must stay declared above that
 * block, like the other labels it reads.
 */
public static final String[]
example1Labels={"Example 1:", "Exemple 1:", "Beispiel 1:", "Esempio 1:", "Ejemplo 1:", "Exemplo 1:"},
example2Labels={"Example 2:", "Exemple 2:", "Beispiel 2:", "Esempio 2:", "Ejemplo 2:", "Exemplo 2:"},
example3Labels={"Example 3:", "Exemple 3:", "Beispiel 3:", "Esempio 3:", "Ejemplo 3:", "Exemplo 3:"}
;	

/**
 * A two-char string: a carriage return (char 13) followed by quoteChar, which is '"' at this point
 * because quoteChar is initialized earlier. Because newLine is not a compile-time constant, it is
 * set here in textual order, so it must stay above the static block that uses it.
 */
public static final String newLine=  (char)13+""+quoteChar;

	/**
	 * Static initializers run in textual order, so this block runs after every field above it is
	 * set. It reads example3Labels, determinantLabels, orderLabels, matrixInputLabels,
	 * matrixOrderLabels, gaussLabels and resultLabels, so those must stay declared above it. It
	 * reads TextEditorCanvas.localeIndex once, when the class loads, and that value must be 0 to 5.
	 * Anything else throws ArrayIndexOutOfBoundsException, and CalcStrings then fails to load with
	 * an ExceptionInInitializerError. Script lines are split by "\r" and sections by newLine, and
	 * a form feed (char 12) ends the text. In the sample matrix, row i column j holds i to the
	 * power j-1, e.g. a[4,5] = 4^4 = 256 and a[6,6] = 6^5 = 7776.
	 */
	static
	{
		char[] digits = { '0','1','2', '3','4','5', '6','7','8','9'  } ;
		// Determinant example script (Gauss elimination), built but not kept.
		String example3Text = example3Labels[TextEditorCanvas.localeIndex]+" 3:"+ newLine + 
			CalcStrings.determinantLabels[TextEditorCanvas.localeIndex]+ newLine + 
			CalcStrings.orderLabels[TextEditorCanvas.localeIndex] +" n a[n,n]"+"\r"+newLine+ 
			CalcStrings.matrixInputLabels[TextEditorCanvas.localeIndex]+":"+"\r"+ 
			"a[1,1]=1;a[1,2]=1;a[1,3]=1"+"\r"+
			"a[1,4]=1;a[1,5]=1;a[1,6]=1"+"\r"+
			"a[2,1]=1;a[2,2]=2;a[2,3]=4"+"\r"+
			"a[2,4]=8;a[2,5]=16;a[2,6]=32"+"\r"+
			"a[3,1]=1;a[3,2]=3;a[3,3]=9"+"\r"+
			"a[3,4]=27;a[3,5]=81;a[3,6]=243"+"\r"+
			"a[4,1]=1;a[4,2]=4;a[4,3]=16"+"\r"+
			"a[4,4]=64;a[4,5]=256;a[4,6]=1024"+"\r"+
			"a[5,1]=1;a[5,2]=5;a[5,3]=25"+"\r"+
			"a[5,4]=125;a[5,5]=625;a[5,6]=3125"+"\r"+
			"a[6,1]=1;a[6,2]=6;a[6,3]=36"+"\r"+
			"a[6,4]=216;a[6,5]=1296;a[6,6]=7776"+"\r"+newLine+ 
			CalcStrings.matrixOrderLabels[TextEditorCanvas.localeIndex] +":"+"\r"+
			"n=6"+"\r" + 
			newLine + CalcStrings.gaussLabels[TextEditorCanvas.localeIndex] +
			"\r" + "deter1=1;signe=1" +"\r"+
			"k=1"+"\r"+ 
			"normal:"+"\r" + 
			"if(abs(a[k,k])=0){goto echange}"+"\r"+
			"deter1=a[k,k]*deter1"+"\r" + 
			"i=k+1"+"\r" + 
			"repeat"+"\r" + 
			"r=a[i,k]/a[k,k]"+"\r" +
			"j=k+1"+"\r"+ 
			"repeat"+"\r"+ 
			"a[i,j]=a[i,j]-r*a[k,j]"+"\r" +
			"j=j+1"+"\r"+ 
			"until (j>n)"+"\r" + 
			"i=i+1"+"\r" + 
			"until (i>n)"+"\r" + 
			"goto back"+"\r" + 
			"echange:"+"\r"+ 
			"m=k+1"+"\r" + 
			"et4:"+"\r" + 
			"l=m"+"\r" + 
			"if(abs(a[l,k]=0{if(l<=n){m=m+1;goto et4}}"+"\r" + 
			"if(m=n+1){goto detnul}"+"\r" + 
			"j=k"+"\r"+ 
			"repeat"+"\r" +
			"r=a[k,j];a[k,j]=a[m,j];a[m,j]=r"+"\r" +
			"j=j+1"+"\r" + 
			"until(j>=n)"+"\r" + 
			"signe=-1*signe"+"\r" + 
			"goto normal"+"\r" + 
			"back:"+"\r" + 
			"if(k<(n-1)){k=k+1;goto normal}"+"\r" + 
			"deter=a[n,n]*deter1*signe"+"\r" + 
			"end:"+"\r" + 
			newLine+ CalcStrings.resultLabels[TextEditorCanvas.localeIndex] +":"+"\r"+ 
			"deter:="+"\r" + 
			"goto exit"+"\r" + 
			"detnul:"+"\r" + 
			"deter=<0>"+"\r" + 
			"deter:="+"\r" + 
			"exit:" + (char)12 + "";
    
		// Six rows, one per locale, each holding six labels that include "Back" and "Next" in that
		// language.
		String[][] statisticsMenus = {
			{ "Statistics", "Regression", "Interpolation", "Matrix", "Back", "Next",    },        // English
			{ "Statistiques", "R\u00e9gression", "Interpolation", "Matrice", "Arri\u00e8re", "Suivant",    }, // French
			{"Statistiks", "die Regression","Interpolation","Matrix","Zur\u00fcck","Als n\u00e4chstes"} , // German
			{"Statistica","Regresso","Interpolazione","Matrice","Dietro","Seguente"}, // Italian
			{"Estadistica","Regresion","Interpolaci\u00f3n","Matriz","Espalda","Siguiente"} , // Spanish
			{"Statistic","Regress\u00e3o","Interpola\u00e7\u00e3o","Matriz","Atras","Seguinte"} // Portuguese 
		};
    
		// Uses the same six-by-six shape as statisticsMenus, one row per locale.
		String[][] periodicMenus = {
			{ "Periodic T", "Molecular W", "Graph 2D", "Graph 3D", "Conversion", "Back"},        // English
			{ "Table p\u00e9riodique", "Masse mol\u00e9culaire", "Graphe 2D", "Graphe 3D", "Conversion", "Arri\u00e8re" }, // French
			{"Periodensystem", "Molekulargewicht","Graph 2D","Graph 3D","Konvertierung","Zur\u00fcck"} , // German
			{"Tabella periodica", "Peso molecolare","Grafico 2D","Grafico 3D","Conversione","Dietro"}, // Italian
			{"Mesa peri\u00f3dica","Peso molecular","Gr\u00e1fico 2D","Gr\u00e1fico 3D","Conversi\u00f3n","Espalda"} , // Spanish
			{"Mesa peri\u00f3dico","Peso molecular","Gr\u00e1fico 2D","Gr\u00e1fico 3D","Convers\u00e3o","Atras"} // Portuguese 
		};
    
		// activationTitle, serialNumberLabels and passwordLabels are declared in one statement,
		// and each holds six entries in the shared locale order.
		String[] activationTitle =
		{
			"Activation",    // English
			"Activation",     // French
			"Aktivierung",   // German
			"Attivazione",   // Italian
			"Activaci\u00f3n", // Spanish
			"Ativa\u00e7\u00e3o"    // Portuguese
		}, serialNumberLabels =
		{
			"Serial number", // English
			"Num\u00e9ro de s\u00e9rie", // French
			"Seriennummer",    // German
			"Numero di serie", // Italian
			"N\u00famero de serie", // Spanish
			"N\u00famero de s\u00e9rie"  // Portuguese
		},passwordLabels =
		{
			"Password",        // English
			"mot de passe",   // French
			"Kennwort",       // German
			"parola d'accesso",// Italian
			"contrase\u00f1a", // Spanish
			"senha"            // Portuguese
		};
	}

  
}
