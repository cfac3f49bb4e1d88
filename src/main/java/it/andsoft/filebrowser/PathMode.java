package it.andsoft.filebrowser;

// Percorso assoluto o relativo
enum PathMode {
	ABSOLUTE,
	RELATIVE
}
